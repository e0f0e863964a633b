/*
 * View binding for adapter_collection_adapter_item that exposes the row's image and six text views
 * as public fields and binds no data. The constructor maps the root to slot 0 and seven views
 * found by id to slots 1 to 7 of an array of 8. invalidateAll and executeBindings only set and
 * clear a dirty flag, so values must be written through the fields.
 */
package com.fennotia.memorialtallpro.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotia.memorialtallpro.R;

public class AdapterCollectionAdapterItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout mboundView0;

    @NonNull
    public final TextView itemActivityCommit;
    @NonNull
    public final ImageView itemActivityImage;
    @NonNull
    public final TextView itemActivityIntro;
    @NonNull
    public final TextView itemActivityPrice;
    @NonNull
    public final TextView itemActivityTime;
    @NonNull
    public final TextView itemActivityTitle;
    @NonNull
    public final TextView itemActivityTotal;
    /**
     * Starts as all ones, but the constructor's invalidateAll replaces it with 1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_activity_image, 1);
        sViewsWithIds.put(R.id.item_activity_title, 2);
        sViewsWithIds.put(R.id.item_activity_intro, 3);
        sViewsWithIds.put(R.id.item_activity_time, 4);
        sViewsWithIds.put(R.id.item_activity_total, 5);
        sViewsWithIds.put(R.id.item_activity_price, 6);
        sViewsWithIds.put(R.id.item_activity_commit, 7);
    }

    public AdapterCollectionAdapterItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);


        // Size 8 covers the root at slot 0 plus the seven ids in sViewsWithIds, whose highest slot
        // is 7.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.itemActivityCommit = (TextView) bindings[7];
        this.itemActivityImage = (ImageView) bindings[1];
        this.itemActivityIntro = (TextView) bindings[3];
        this.itemActivityPrice = (TextView) bindings[6];
        this.itemActivityTime = (TextView) bindings[4];
        this.itemActivityTitle = (TextView) bindings[2];
        this.itemActivityTotal = (TextView) bindings[5];
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Only the root carries a binding tag to clear; the seven children are found by id, so
        // their tags stay as they are.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static AdapterCollectionAdapterItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());

    }

    public static AdapterCollectionAdapterItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil chooses the binding class for this layout id, and the cast narrows its
        // result to this class.
        return (AdapterCollectionAdapterItemBinding) DataBindingUtil.inflate(inflater, R.layout.adapter_collection_adapter_item, root, attachToRoot, bindingComponent);

    }

    public static AdapterCollectionAdapterItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());


    }

    public static AdapterCollectionAdapterItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.adapter_collection_adapter_item, null, false), bindingComponent);

    }

    public static AdapterCollectionAdapterItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());

    }

    public static AdapterCollectionAdapterItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The layout's root carries this tag. The constructor clears it, so calling bind again on
        // the same view throws.
        if (!"layout/adapter_collection_adapter_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterCollectionAdapterItemBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit; any nonzero value counts as pending in hasPendingBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only copies and clears the flag under the lock, because this layout has no expressions
        // to push; afterwards hasPendingBindings returns false.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers no observable fields (it passes 0), so there is never a field
        // change to react to.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every id and stores nothing.
        return true;
    }
}
