/*
 * Binds one list row of the adapter_found_item_of_graphic_text layout to a
 * FoundGraphicTextListData item. The image, title, description and start time come from the item,
 * and a tap on the row passes the current item to the event listener's onItemClick. The item is
 * registered as observed field 0, so a whole-object change notification from it marks the data
 * dirty and leads to a rebind, just as setData does. Setters and change callbacks set bits in
 * mDirtyFlags under the lock, and executeBindings takes and clears those bits before refreshing
 * the views. The static inflate and bind methods create instances only for a root view that
 * carries this layout's tag.
 */
package com.fennotia.memorialtallpro.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.fennotia.memorialtallpro.BR;

public class AdapterFoundItemOfGraphicTextBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No id table is needed because all five views, indices 0 to 4, are found through their
        // tags.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final android.widget.ImageView itemImage;
    @NonNull
    public final android.widget.TextView itemIntro;
    @NonNull
    public final android.widget.TextView itemTime;
    @NonNull
    public final android.widget.TextView itemTitle;
    @NonNull
    private final android.support.v7.widget.LinearLayoutCompat mboundView0;
    // variables
    @Nullable
    private com.fennotia.memorialtallpro.fragment.FragFoundTemp.ListenerBinding mEventListener;
    @Nullable
    private com.fennotia.memorialtallpro.model.FoundGraphicTextListData mData;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback5;

    public AdapterFoundItemOfGraphicTextBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The final argument 1 reserves one observed field, slot 0, which setData fills through
        // updateRegistration.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        // Checks that a binding component is present, because executeBindings loads the image
        // through getMyComponent().
        this.ensureBindingComponentIsNotNull(com.fennotia.memorialtallpro.constants.MyComponent.class);
        this.itemImage = (android.widget.ImageView) bindings[1];
        this.itemImage.setTag(null);
        this.itemIntro = (android.widget.TextView) bindings[3];
        this.itemIntro.setTag(null);
        this.itemTime = (android.widget.TextView) bindings[4];
        this.itemTime.setTag(null);
        this.itemTitle = (android.widget.TextView) bindings[2];
        this.itemTitle.setTag(null);
        this.mboundView0 = (android.support.v7.widget.LinearLayoutCompat) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new OnClickListener(this, 1);
        // Replaces the all-ones start value of mDirtyFlags with 0x4 and requests the first rebind.
        invalidateAll();
    }
    /**
     * Bit 0x1 marks the data, 0x2 the event listener and 0x4 the click wiring. Any nonzero value
     * means a rebind is pending.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only 0x4 refreshes everything, because the data views are tested with
                // mask 0x5, which includes 0x4.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable ids: 3 = eventListener, 2 = data
        if (BR.eventListener == variableId) {
            setEventListener((com.fennotia.memorialtallpro.fragment.FragFoundTemp.ListenerBinding) variable);
        }
        else if (BR.data == variableId) {
            setData((com.fennotia.memorialtallpro.model.FoundGraphicTextListData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setEventListener(@Nullable com.fennotia.memorialtallpro.fragment.FragFoundTemp.ListenerBinding EventListener) {
        this.mEventListener = EventListener;
        synchronized(this) {
            // Bit 0x2 is in neither mask tested by executeBindings, so a new listener updates no
            // view. Clicks read the field directly.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.eventListener);
        super.requestRebind();
    }
    @Nullable
    public com.fennotia.memorialtallpro.fragment.FragFoundTemp.ListenerBinding getEventListener() {
        return mEventListener;
    }
    public void setData(@Nullable com.fennotia.memorialtallpro.model.FoundGraphicTextListData Data) {
        // Registering slot 0 before the field is stored moves observation from the previous item
        // to this one. Notifications from the old item then no longer mark this binding dirty.
        updateRegistration(0, Data);
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }
    @Nullable
    public com.fennotia.memorialtallpro.model.FoundGraphicTextListData getData() {
        return mData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered field; a notification for any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeData((com.fennotia.memorialtallpro.model.FoundGraphicTextListData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(com.fennotia.memorialtallpro.model.FoundGraphicTextListData Data, int fieldId) {
        // field id 0 means the whole observable changed
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the bits in one locked step means bits set during binding start
            // another pass instead of being lost.
            mDirtyFlags = 0;
        }
        com.fennotia.memorialtallpro.fragment.FragFoundTemp.ListenerBinding eventListener = mEventListener;
        java.lang.String dataGetImgFull = null;
        java.lang.String dataGetStarttime = null;
        java.lang.String dataGetDescription = null;
        com.fennotia.memorialtallpro.model.FoundGraphicTextListData data = mData;
        java.lang.String dataGetTitle = null;

        // Mask 0x5 covers a data change (0x1) and a full invalidation (0x4).
        if ((dirtyFlags & 0x5L) != 0) {



                // With null data, all four strings stay null and are passed as null to the image
                // and text setters.
                if (data != null) {
                    // read data.starttime
                    dataGetStarttime = data.getStarttime();
                    // read data.title
                    dataGetTitle = data.getTitle();
                    // read data.description
                    dataGetDescription = data.getDescription();
                    // read data.imgFull
                    dataGetImgFull = data.getImgFull();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The row listener is attached only on full invalidation, and it stays in place
            // through later item changes.
            this.mboundView0.setOnClickListener(mCallback5);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // imgFull is loaded into the image through MyComponent. The description, start time
            // and title go straight to their text views.
            this.mBindingComponent.getMyComponent().setImageUrl(this.itemImage, dataGetImgFull);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemIntro, dataGetDescription);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemTime, dataGetStarttime);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemTitle, dataGetTitle);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // eventListener
        com.fennotia.memorialtallpro.fragment.FragFoundTemp.ListenerBinding eventListener = mEventListener;
        // eventListener != null
        boolean eventListenerJavaLangObjectNull = false;
        // data
        com.fennotia.memorialtallpro.model.FoundGraphicTextListData data = mData;



        // The listener and the item are read at tap time. With no listener the tap is ignored, and
        // a null item is passed on unchanged.
        eventListenerJavaLangObjectNull = (eventListener) != (null);
        if (eventListenerJavaLangObjectNull) {




            eventListener.onItemClick(data);
        }
    }
    @NonNull
    public static AdapterFoundItemOfGraphicTextBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, which the constructor's check then applies to.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdapterFoundItemOfGraphicTextBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<AdapterFoundItemOfGraphicTextBinding>inflate(inflater, com.fennotia.memorialtallpro.R.layout.adapter_found_item_of_graphic_text, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static AdapterFoundItemOfGraphicTextBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdapterFoundItemOfGraphicTextBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflated detached from any parent, then passed through bind so the layout tag is
        // checked.
        return bind(inflater.inflate(com.fennotia.memorialtallpro.R.layout.adapter_found_item_of_graphic_text, null, false), bindingComponent);
    }
    @NonNull
    public static AdapterFoundItemOfGraphicTextBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdapterFoundItemOfGraphicTextBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A view without this layout's tag is rejected with a RuntimeException that reports the
        // tag it carried.
        if (!"layout/adapter_found_item_of_graphic_text_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterFoundItemOfGraphicTextBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): eventListener
        flag 2 (0x4L): null
    flag mapping end*/
}
