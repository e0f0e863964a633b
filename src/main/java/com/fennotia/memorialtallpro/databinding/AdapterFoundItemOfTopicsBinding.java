/*
 * Binds one row of the found-topics list. A ResultsList item supplies the title text and the image
 * URL, and a click anywhere on the LinearLayoutCompat root is forwarded with that item to a
 * FragFoundTemp.ListenerBinding. The setters store the variable, OR a bit into mDirtyFlags and ask
 * for a rebind. executeBindings later takes and clears those bits under the instance lock, then
 * pushes only the affected values into the views. The click path is separate: mCallback4 reaches
 * _internalCallbackOnClick, which reads the listener and the data when the click happens, so
 * swapping the listener needs no view update.
 */
package com.fennotia.memorialtallpro.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.fennotia.memorialtallpro.BR;

/**
 * Implements the click Listener interface so that mCallback4 can call back into this object with
 * its source id.
 */
public class AdapterFoundItemOfTopicsBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final android.widget.ImageView itemImg;
    @NonNull
    public final android.widget.TextView itemName;
    @NonNull
    private final android.support.v7.widget.LinearLayoutCompat mboundView0;
    // variables
    @Nullable
    private com.fennotia.memorialtallpro.model.ResultsList mData;
    @Nullable
    private com.fennotia.memorialtallpro.fragment.FragFoundTemp.ListenerBinding mEventListener;
    /**
     * Created once in the constructor with source id 1, so every click arrives at
     * _internalCallbackOnClick as sourceId 1. It is attached to the root only on a pass where bit
     * 0x4 is set.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * mapBindings fills three slots (0 root, 1 image, 2 name) from the views' binding tags;
     * sViewsWithIds is null, so no view is found by id. The component check is needed because
     * executeBindings calls getMyComponent() on mBindingComponent. The 0 passed to super means no
     * observable fields are tracked.
     */
    public AdapterFoundItemOfTopicsBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.ensureBindingComponentIsNotNull(com.fennotia.memorialtallpro.constants.MyComponent.class);
        this.itemImg = (android.widget.ImageView) bindings[1];
        // The tag only served mapBindings to locate the view; clearing it leaves the view's tag
        // free.
        this.itemImg.setTag(null);
        this.itemName = (android.widget.TextView) bindings[2];
        this.itemName.setTag(null);
        this.mboundView0 = (android.support.v7.widget.LinearLayoutCompat) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Overwrites the all-ones starting value of mDirtyFlags with 0x4, so the first pass binds
        // the data views and attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 alone passes both the 0x6 test for the data views and the 0x4 test for
                // the listener in executeBindings, so one bit forces a full rebind.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock the setters use; any nonzero bit means executeBindings still
        // has work.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // variable ids: 3 = eventListener, 2 = data
        if (BR.eventListener == variableId) {
            setEventListener((com.fennotia.memorialtallpro.fragment.FragFoundTemp.ListenerBinding) variable);
        }
        else if (BR.data == variableId) {
            setData((com.fennotia.memorialtallpro.model.ResultsList) variable);
        }
        else {
            // An id that belongs to neither variable leaves everything unchanged and reports
            // false, so the caller can tell that nothing was stored.
            variableSet = false;
        }
            return variableSet;
    }

    public void setEventListener(@Nullable com.fennotia.memorialtallpro.fragment.FragFoundTemp.ListenerBinding EventListener) {
        this.mEventListener = EventListener;
        // Bit 0x1 drives no view update in executeBindings, because the click path reads
        // mEventListener itself. It still makes hasPendingBindings report true until the next
        // pass.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.eventListener);
        super.requestRebind();
    }
    @Nullable
    public com.fennotia.memorialtallpro.fragment.FragFoundTemp.ListenerBinding getEventListener() {
        return mEventListener;
    }
    public void setData(@Nullable com.fennotia.memorialtallpro.model.ResultsList Data) {
        this.mData = Data;
        // Bit 0x2 passes the 0x6 mask (0x2 & 0x6 = 0x2), so the title and image refresh. It fails
        // the 0x4 test, so the listener is not attached again.
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }
    @Nullable
    public com.fennotia.memorialtallpro.model.ResultsList getData() {
        return mData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered for observation, so no field change can ask for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the bits inside the lock means a setter that runs during this pass
        // marks its bit again for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // eventListener
        com.fennotia.memorialtallpro.fragment.FragFoundTemp.ListenerBinding eventListener = mEventListener;
        // data
        com.fennotia.memorialtallpro.model.ResultsList data = mData;
        // data.getTitle()
        java.lang.String dataGetTitle = null;
        // data.getImgFull()
        java.lang.String dataImgFull = null;



        if ((dirtyFlags & 0x6L) != 0) {



                // With null data both strings stay null, so the name text is cleared and setImgUrl
                // receives a null URL.
                if (data != null) {
                    // read data.getTitle()
                    dataGetTitle = data.getTitle();
                    // read data.getImgFull()
                    dataImgFull = data.getImgFull();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {

            mBindingComponent.getMyComponent().setImgUrl(this.itemImg, dataImgFull);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemName, dataGetTitle);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // mCallback4 never changes, so it is attached only on a full rebind and not when data
            // or the listener change.
            this.mboundView0.setOnClickListener(mCallback4);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

        // localize variables for thread safety
        // eventListener
        com.fennotia.memorialtallpro.fragment.FragFoundTemp.ListenerBinding eventListener = mEventListener;
        // data
        com.fennotia.memorialtallpro.model.ResultsList data = mData;
        // eventListener != null
        boolean eventListenerJavaLangObjectNull = false;



        // A null listener turns the click into a no-op. The current data is passed even when it is
        // null.
        eventListenerJavaLangObjectNull = (eventListener) != (null);
        if (eventListenerJavaLangObjectNull) {




            eventListener.onItemClick(data);
        }
    }
    @NonNull
    public static AdapterFoundItemOfTopicsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, which must not be null, or the constructor's
        // component check fails.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdapterFoundItemOfTopicsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (AdapterFoundItemOfTopicsBinding)android.databinding.DataBindingUtil.inflate(inflater, com.fennotia.memorialtallpro.R.layout.adapter_found_item_of_topics, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static AdapterFoundItemOfTopicsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdapterFoundItemOfTopicsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and then goes through bind, so the root-tag check below applies
        // here too.
        return bind(inflater.inflate(com.fennotia.memorialtallpro.R.layout.adapter_found_item_of_topics, null, false), bindingComponent);
    }
    @NonNull
    public static AdapterFoundItemOfTopicsBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdapterFoundItemOfTopicsBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a view tagged as this layout's root passes; a view inflated from any other layout
        // ends in a RuntimeException that reports its tag.
        if (!"layout/adapter_found_item_of_topics_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterFoundItemOfTopicsBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): eventListener
        flag 1 (0x2L): data
        flag 2 (0x4L): null
    flag mapping end*/
}
