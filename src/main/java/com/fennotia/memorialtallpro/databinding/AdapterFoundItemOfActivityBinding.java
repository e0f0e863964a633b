/*
 * Binds one list row of the adapter_found_item_of_activity layout to an ActData item and a
 * FragFoundTemp.ListenerBinding. The row's image, title, time range and count line are filled from
 * the item, and a tap on the row or on the commit text passes the current item to the listener.
 * Each setter stores its variable, sets that variable's bit in mDirtyFlags under the lock and
 * requests a rebind. executeBindings later takes and clears those bits and updates only the views
 * the bits cover. Instances come from the static inflate and bind methods, which reject a root
 * view without this layout's tag. The image is loaded through the MyComponent on the binding
 * component, so a component has to be supplied.
 */
package com.fennotia.memorialtallpro.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.fennotia.memorialtallpro.BR;
import com.fennotia.memorialtallpro.R;

public class AdapterFoundItemOfActivityBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the intro and price views are listed here, at indices 6 and 7. mapBindings finds
        // them by id instead of by tag, so the constructor leaves their tags alone and
        // executeBindings never writes to them.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.item_activity_intro, 6);
        sViewsWithIds.put(R.id.item_activity_price, 7);
    }
    // views
    @NonNull
    public final android.widget.TextView itemActivityCommit;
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
    private com.fennotia.memorialtallpro.fragment.FragFoundTemp.ListenerBinding mEventListener;
    @Nullable
    private com.fennotia.memorialtallpro.model.ActData mData;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public AdapterFoundItemOfActivityBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The array has 8 slots: index 0 is the root layout, indices 1 to 5 come from view tags,
        // and indices 6 and 7 come from the id table above.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        // Checks that a binding component is present, because executeBindings calls
        // getMyComponent() on it to load the image.
        this.ensureBindingComponentIsNotNull(com.fennotia.memorialtallpro.constants.MyComponent.class);
        this.itemActivityCommit = (android.widget.TextView) bindings[5];
        // Each view found by tag has that lookup tag cleared as soon as it is taken from the
        // array.
        this.itemActivityCommit.setTag(null);
        this.itemActivityImage = (android.widget.ImageView) bindings[1];
        this.itemActivityImage.setTag(null);
        this.itemActivityIntro = (android.widget.TextView) bindings[6];
        this.itemActivityPrice = (android.widget.TextView) bindings[7];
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
        mCallback2 = new OnClickListener(this, 2);
        mCallback1 = new OnClickListener(this, 1);
        // Field initializers run before this statement, so this call replaces the all-ones start
        // value of mDirtyFlags with 0x4 and requests the first rebind.
        invalidateAll();
    }
    /**
     * Bit 0x1 marks the event listener, 0x2 the data and 0x4 the one-time wiring of click
     * listeners. Any set bit means a rebind is still pending.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only 0x4 still refreshes everything. executeBindings tests the data
                // views with mask 0x6, and 0x4 & 0x6 is nonzero, so the click wiring and the data
                // views are both redone.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts here, including the listener bit 0x1 that no view update depends
            // on.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for an id this layout does not use, so the caller can tell that the value
        // was not applied.
        boolean variableSet = true;
        // variable ids: 3 = eventListener, 2 = data
        if (BR.eventListener == variableId) {
            // The cast throws ClassCastException if an object of another type is passed for this
            // id.
            setEventListener((com.fennotia.memorialtallpro.fragment.FragFoundTemp.ListenerBinding) variable);
        }
        else if (BR.data == variableId) {
            setData((com.fennotia.memorialtallpro.model.ActData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setEventListener(@Nullable com.fennotia.memorialtallpro.fragment.FragFoundTemp.ListenerBinding EventListener) {
        // Only bit 0x1 is set, and no mask tested in executeBindings contains it. A new listener
        // therefore changes no view; the field is read only when a click arrives.
        this.mEventListener = EventListener;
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
    public void setData(@Nullable com.fennotia.memorialtallpro.model.ActData Data) {
        // A null item is allowed; the views then show the null and zero values traced in
        // executeBindings.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }
    @Nullable
    public com.fennotia.memorialtallpro.model.ActData getData() {
        return mData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always returns false because nothing is registered for observation. Changes inside an
        // ActData therefore never mark this binding dirty; only setData and invalidateAll do.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the bits in one locked step keeps later changes from being
            // lost. A setter that runs during binding sets fresh bits, which start another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.fennotia.memorialtallpro.fragment.FragFoundTemp.ListenerBinding eventListener = mEventListener;
        java.lang.String dataActivityGetStarttime = null;
        java.lang.String dataActivityGetEndtime = null;
        int dataActivityGetMaxCount = 0;
        int dataActivityGetMinCount = 0;
        com.fennotia.memorialtallpro.model.ActData data = mData;
        java.lang.String dataActivityGetImgUrl = null;
        java.lang.String stringValueOfDataActivityGetMinCount = null;
        java.lang.String dataActivityGetActivityName = null;
        java.lang.String stringDataActivityGetStarttime = null;
        java.lang.String stringValueOfDataActivityGetMaxCount = null;

        // Mask 0x6 covers a new item (0x2) and a full invalidation (0x4). All values are read from
        // the same local copy of mData.
        if ((dirtyFlags & 0x6L) != 0) {



                // When data is null, the locals keep their defaults: null strings and zero counts.
                if (data != null) {
                    // read data.starttime
                    dataActivityGetStarttime = data.getStarttime();
                    // read data.endtime
                    dataActivityGetEndtime = data.getEndtime();
                    // read data.maxCount
                    dataActivityGetMaxCount = data.getMaxCount();
                    // read data.minCount
                    dataActivityGetMinCount = data.getMinCount();
                    // read data.imgUrl
                    dataActivityGetImgUrl = data.getImgUrl();
                    // read data.activityName
                    dataActivityGetActivityName = data.getActivityName();
                }


                // read data.starttime + "-"
                stringDataActivityGetStarttime = dataActivityGetStarttime + "-";
                // read ("可报名人数：") + (data.minCount)
                stringValueOfDataActivityGetMinCount = ("可报名人数：") + (dataActivityGetMinCount);
                // read (data.starttime + "-") + (data.endtime)
                stringDataActivityGetStarttime = stringDataActivityGetStarttime + dataActivityGetEndtime;
                // read (("可报名人数：") + (data.minCount)) + "-"
                stringValueOfDataActivityGetMinCount = stringValueOfDataActivityGetMinCount + "-";
                // read (("可报名人数：") + (data.minCount)) + "-" + (data.maxCount)
                stringValueOfDataActivityGetMaxCount = stringValueOfDataActivityGetMinCount + dataActivityGetMaxCount;
        }
        // Click listeners are attached only on a full invalidation, which the constructor always
        // requests. They then stay attached through later data changes.
        if ((dirtyFlags & 0x4L) != 0) {

            this.itemActivityCommit.setOnClickListener(mCallback2);
            this.mboundView0.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The image goes through MyComponent.setImageUrl, which the constructor's check makes
            // reachable. The count line goes into itemActivityTotal, and no value is ever set on
            // the intro and price views.
            this.mBindingComponent.getMyComponent().setImageUrl(this.itemActivityImage, dataActivityGetImgUrl);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemActivityTime, stringDataActivityGetStarttime);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemActivityTitle, dataActivityGetActivityName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemActivityTotal, stringValueOfDataActivityGetMaxCount);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId tells which view was tapped. The listener and the item are read at tap time, so
        // the values set most recently are used, and the tap does nothing while no listener is
        // set.
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // eventListener
                com.fennotia.memorialtallpro.fragment.FragFoundTemp.ListenerBinding eventListener = mEventListener;
                // eventListener != null
                boolean eventListenerJavaLangObjectNull = false;
                // data
                com.fennotia.memorialtallpro.model.ActData data = mData;



                eventListenerJavaLangObjectNull = (eventListener) != (null);
                if (eventListenerJavaLangObjectNull) {




                    // data may be null if no item was set; it is passed on unchanged.
                    eventListener.onClickText(data);
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // eventListener
                com.fennotia.memorialtallpro.fragment.FragFoundTemp.ListenerBinding eventListener = mEventListener;
                // eventListener != null
                boolean eventListenerJavaLangObjectNull = false;
                // data
                com.fennotia.memorialtallpro.model.ActData data = mData;



                eventListenerJavaLangObjectNull = (eventListener) != (null);
                if (eventListenerJavaLangObjectNull) {




                    eventListener.onItemClick(data);
                }
                break;
            }
        }
    }
    @NonNull
    public static AdapterFoundItemOfActivityBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // The overloads without a component use DataBindingUtil's default one, and the
        // constructor's component check then applies to it.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdapterFoundItemOfActivityBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<AdapterFoundItemOfActivityBinding>inflate(inflater, com.fennotia.memorialtallpro.R.layout.adapter_found_item_of_activity, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static AdapterFoundItemOfActivityBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdapterFoundItemOfActivityBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through bind so the tag check
        // still runs.
        return bind(inflater.inflate(com.fennotia.memorialtallpro.R.layout.adapter_found_item_of_activity, null, false), bindingComponent);
    }
    @NonNull
    public static AdapterFoundItemOfActivityBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdapterFoundItemOfActivityBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry the tag for this layout. Any other view is rejected with a
        // RuntimeException whose message includes the tag that was found.
        if (!"layout/adapter_found_item_of_activity_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterFoundItemOfActivityBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): eventListener
        flag 1 (0x2L): data
        flag 2 (0x4L): null
    flag mapping end*/
}
