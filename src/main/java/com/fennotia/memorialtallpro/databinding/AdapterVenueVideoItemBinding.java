/*
 * Binds one venue video tile. The URL from a VideoData item is handed, together with the
 * background ImageView, to the binding component's setImageBit. A click on the FrameLayout root is
 * forwarded with the current item to a MainActivity.ListenerBinding. The button image and the
 * intro text are located by id and exposed as fields, but they receive no bound values here. State
 * passes through mDirtyFlags: setters OR in a bit and request a rebind, and executeBindings
 * consumes all bits at once under the instance lock.
 */
package com.fennotia.memorialtallpro.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.fennotia.memorialtallpro.BR;

/**
 * The Listener interface lets mCallback6 report clicks back to _internalCallbackOnClick.
 */
public class AdapterVenueVideoItemBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * listItemBtn and videoIntro carry ids but no bound expressions. Mapping their ids to slots 2
     * and 3 lets mapBindings find them even though they have no binding tag.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(com.fennotia.memorialtallpro.R.id.listItemBtn, 2);
        sViewsWithIds.put(com.fennotia.memorialtallpro.R.id.videoIntro, 3);
    }
    // views
    @NonNull
    public final android.widget.ImageView listItemBg;
    @NonNull
    public final android.widget.ImageView listItemBtn;
    @NonNull
    public final android.widget.TextView videoIntro;
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // variables
    @Nullable
    private com.fennotia.memorialtallpro.model.VideoData mData;
    @Nullable
    private com.fennotia.memorialtallpro.activity.MainActivity.ListenerBinding mEventListener;
    /**
     * Built in the constructor with source id 1 and attached to the root only when bit 0x4 is set.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public AdapterVenueVideoItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: 0 is the root, 1 is the background found by tag, and 2 and 3 come from
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        // executeBindings calls getMyComponent() on mBindingComponent, so the component has to be
        // present from the start.
        this.ensureBindingComponentIsNotNull(com.fennotia.memorialtallpro.constants.MyComponent.class);
        this.listItemBg = (android.widget.ImageView) bindings[1];
        this.listItemBg.setTag(null);
        // The button and intro views were found by id rather than by tag, so their tags are left
        // as they are.
        this.listItemBtn = (android.widget.ImageView) bindings[2];
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.videoIntro = (android.widget.TextView) bindings[3];
        setRootTag(root);
        // listeners
        mCallback6 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Replaces the all-ones initial mDirtyFlags with the single full-rebind bit 0x4.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 passes the 0x6 mask for the background and the 0x4 test for the click
                // listener, so the first pass binds both.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // A nonzero value means some setter or invalidateAll has marked work that executeBindings
        // has not yet consumed.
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
            setEventListener((com.fennotia.memorialtallpro.activity.MainActivity.ListenerBinding) variable);
        }
        else if (BR.data == variableId) {
            setData((com.fennotia.memorialtallpro.model.VideoData) variable);
        }
        else {
            // Unknown ids store nothing and return false.
            variableSet = false;
        }
            return variableSet;
    }

    public void setEventListener(@Nullable com.fennotia.memorialtallpro.activity.MainActivity.ListenerBinding EventListener) {
        this.mEventListener = EventListener;
        synchronized(this) {
            // No step in executeBindings tests bit 0x1, since clicks read mEventListener directly;
            // the bit only keeps hasPendingBindings true until the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.eventListener);
        super.requestRebind();
    }
    @Nullable
    public com.fennotia.memorialtallpro.activity.MainActivity.ListenerBinding getEventListener() {
        return mEventListener;
    }
    public void setData(@Nullable com.fennotia.memorialtallpro.model.VideoData Data) {
        this.mData = Data;
        synchronized(this) {
            // 0x2 & 0x6 is nonzero, so the background is reloaded on the next pass while the click
            // listener stays as it is.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }
    @Nullable
    public com.fennotia.memorialtallpro.model.VideoData getData() {
        return mData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field was registered (super received 0), so field changes never trigger a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits in one locked step keeps a concurrent setter's bit for the
        // following pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // eventListener
        com.fennotia.memorialtallpro.activity.MainActivity.ListenerBinding eventListener = mEventListener;
        // data
        com.fennotia.memorialtallpro.model.VideoData data = mData;
        // data.getUrl()
        java.lang.String dataGetUrl = null;



        if ((dirtyFlags & 0x6L) != 0) {



                // A null item leaves the URL null, and setImageBit is still called with it.
                if (data != null) {
                    // read data.getUrl()
                    dataGetUrl = data.getUrl();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {

            mBindingComponent.getMyComponent().setImageBit(this.listItemBg, dataGetUrl);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // mCallback6 is fixed for the object's lifetime, so attaching it on full rebinds alone
            // is enough.
            this.mboundView0.setOnClickListener(mCallback6);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

        // localize variables for thread safety
        // eventListener
        com.fennotia.memorialtallpro.activity.MainActivity.ListenerBinding eventListener = mEventListener;
        // data
        com.fennotia.memorialtallpro.model.VideoData data = mData;
        // eventListener != null
        boolean eventListenerJavaLangObjectNull = false;



        eventListenerJavaLangObjectNull = (eventListener) != (null);
        // Without a listener the click does nothing; with one, the item as of the click time is
        // passed, null or not.
        if (eventListenerJavaLangObjectNull) {




            eventListener.onItemClick(data);
        }
    }
    @NonNull
    public static AdapterVenueVideoItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Falls back to the default component, which the constructor requires to be non-null.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdapterVenueVideoItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (AdapterVenueVideoItemBinding)android.databinding.DataBindingUtil.inflate(inflater, com.fennotia.memorialtallpro.R.layout.adapter_venue_video_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static AdapterVenueVideoItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdapterVenueVideoItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflating with no parent and then calling bind applies the root-tag check.
        return bind(inflater.inflate(com.fennotia.memorialtallpro.R.layout.adapter_venue_video_item, null, false), bindingComponent);
    }
    @NonNull
    public static AdapterVenueVideoItemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdapterVenueVideoItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A view whose tag is not this layout's root tag is rejected with a RuntimeException
        // naming the tag found.
        if (!"layout/adapter_venue_video_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterVenueVideoItemBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): eventListener
        flag 1 (0x2L): data
        flag 2 (0x4L): null
    flag mapping end*/
}
