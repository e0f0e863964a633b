/*
 * Binds one list row of the adapter_found_item_of_service layout to a ServiceInfoVO. url feeds the
 * image, title the title view, createTime the time view and address the view named
 * itemActivityTotal. The intro and price views are looked up but never written to. A tap anywhere
 * on the row hands the current item to the event listener's onItemClick. Setters set a bit in
 * mDirtyFlags and request a rebind, and executeBindings takes and clears the bits under the lock
 * and redoes the views those bits cover. The item is not registered for observation, so the text
 * changes only after setData or invalidateAll.
 */
package com.fennotia.memorialtallpro.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.fennotia.memorialtallpro.BR;
import com.fennotia.memorialtallpro.R;

public class AdapterFoundItemOfServiceBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Intro and price are found by id at indices 5 and 6. The constructor leaves their tags
        // untouched, and no binding writes to them.
        sViewsWithIds.put(R.id.item_activity_intro, 5);
        sViewsWithIds.put(R.id.item_activity_price, 6);
    }
    // views
    @NonNull
    public final android.widget.ImageView itemActivityImage;
    @NonNull
    public final android.widget.TextView itemActivityIntro;
    @NonNull
    public final android.widget.TextView itemActivityPrice;
    @NonNull
    public final android.widget.TextView itemActivityTime;
    @NonNull
    public final android.widget.TextView itemActivityTitle;
    @NonNull
    public final android.widget.TextView itemActivityTotal;
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;
    // variables
    @Nullable
    private com.fennotia.memorialtallpro.model.ServiceInfoVO mData;
    @Nullable
    private com.fennotia.memorialtallpro.fragment.FragFoundTemp.ListenerBinding mEventListener;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public AdapterFoundItemOfServiceBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The array has 7 slots: index 0 is the root, 1 to 4 come from view tags, and 5 and 6 come
        // from the id table.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        // Checks that a binding component is present, since the image is loaded through its
        // getMyComponent().
        this.ensureBindingComponentIsNotNull(com.fennotia.memorialtallpro.constants.MyComponent.class);
        this.itemActivityImage = (android.widget.ImageView) bindings[1];
        this.itemActivityImage.setTag(null);
        this.itemActivityIntro = (android.widget.TextView) bindings[5];
        this.itemActivityPrice = (android.widget.TextView) bindings[6];
        this.itemActivityTime = (android.widget.TextView) bindings[3];
        this.itemActivityTime.setTag(null);
        this.itemActivityTitle = (android.widget.TextView) bindings[2];
        this.itemActivityTitle.setTag(null);
        this.itemActivityTotal = (android.widget.TextView) bindings[4];
        this.itemActivityTotal.setTag(null);
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new OnClickListener(this, 1);
        // Overwrites the all-ones start value of mDirtyFlags with 0x4 and requests the first
        // rebind.
        invalidateAll();
    }
    /**
     * Bit 0x1 marks the event listener, 0x2 the data and 0x4 the click wiring.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies inside mask 0x6, so a full invalidation refreshes the data views as
                // well as the click wiring.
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
        // The data id is checked first. An id matching neither variable leaves both fields
        // untouched and returns false.
        boolean variableSet = true;
        // variable ids: 2 = data, 3 = eventListener
        if (BR.data == variableId) {
            setData((com.fennotia.memorialtallpro.model.ServiceInfoVO) variable);
        }
        else if (BR.eventListener == variableId) {
            setEventListener((com.fennotia.memorialtallpro.fragment.FragFoundTemp.ListenerBinding) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setData(@Nullable com.fennotia.memorialtallpro.model.ServiceInfoVO Data) {
        // Sets only bit 0x2. With a null item, the next pass sets all four bound views to null
        // values.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }
    @Nullable
    public com.fennotia.memorialtallpro.model.ServiceInfoVO getData() {
        return mData;
    }
    public void setEventListener(@Nullable com.fennotia.memorialtallpro.fragment.FragFoundTemp.ListenerBinding EventListener) {
        this.mEventListener = EventListener;
        synchronized(this) {
            // Bit 0x1 is outside both masks tested by executeBindings, so a new listener changes
            // no view and only affects later taps.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.eventListener);
        super.requestRebind();
    }
    @Nullable
    public com.fennotia.memorialtallpro.fragment.FragFoundTemp.ListenerBinding getEventListener() {
        return mEventListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered for observation, so changes inside a ServiceInfoVO never mark this
        // binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the bits in one locked step lets a change made during binding
            // start another pass.
            mDirtyFlags = 0;
        }
        com.fennotia.memorialtallpro.model.ServiceInfoVO data = mData;
        com.fennotia.memorialtallpro.fragment.FragFoundTemp.ListenerBinding eventListener = mEventListener;
        java.lang.String dataGetUrl = null;
        java.lang.String dataGetAddress = null;
        java.lang.String dataGetCreateTime = null;
        java.lang.String dataGetTitle = null;

        // The item is read only when it or everything was invalidated. A null item leaves all four
        // strings null.
        if ((dirtyFlags & 0x6L) != 0) {



                if (data != null) {
                    // read data.address
                    dataGetAddress = data.getAddress();
                    // read data.title
                    dataGetTitle = data.getTitle();
                    // read data.url
                    dataGetUrl = data.getUrl();
                    // read data.createTime
                    dataGetCreateTime = data.getCreateTime();
                }
        }
        // This uses the same mask as the read above, so views are written only when the locals
        // hold fresh values.
        if ((dirtyFlags & 0x6L) != 0) {

            // url is loaded into the image through MyComponent. address is shown in
            // itemActivityTotal and createTime in the time view.
            this.mBindingComponent.getMyComponent().setImageUrl(this.itemActivityImage, dataGetUrl);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemActivityTime, dataGetCreateTime);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemActivityTitle, dataGetTitle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemActivityTotal, dataGetAddress);
        }
        // The row listener is attached only on full invalidation, and it stays in place through
        // later data changes.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback3);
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
        com.fennotia.memorialtallpro.model.ServiceInfoVO data = mData;



        // The listener and the item are read at tap time. With no listener the tap is ignored, and
        // a null item is passed on unchanged.
        eventListenerJavaLangObjectNull = (eventListener) != (null);
        if (eventListenerJavaLangObjectNull) {




            eventListener.onItemClick(data);
        }
    }
    @NonNull
    public static AdapterFoundItemOfServiceBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, so the constructor's component check applies
        // to that default.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdapterFoundItemOfServiceBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<AdapterFoundItemOfServiceBinding>inflate(inflater, com.fennotia.memorialtallpro.R.layout.adapter_found_item_of_service, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static AdapterFoundItemOfServiceBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdapterFoundItemOfServiceBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflated with no parent and not attached, then handed to bind so the tag check runs.
        return bind(inflater.inflate(com.fennotia.memorialtallpro.R.layout.adapter_found_item_of_service, null, false), bindingComponent);
    }
    @NonNull
    public static AdapterFoundItemOfServiceBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdapterFoundItemOfServiceBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout is accepted; any other view causes a RuntimeException
        // naming the tag it carried.
        if (!"layout/adapter_found_item_of_service_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterFoundItemOfServiceBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): eventListener
        flag 1 (0x2L): data
        flag 2 (0x4L): null
    flag mapping end*/
}
