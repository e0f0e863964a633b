// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base): the quick adapter.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * This adapter has no onAttachedToRecyclerView span lookup, so in a GridLayoutManager the header
 * and footer rows take one cell each. The library gives them the full row.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int HEADER_VIEW = 0x111;
    public static final int FOOTER_VIEW = 0x333;

    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutResId;
    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private Function3<? super BaseQuickAdapter<?, ?>, ? super View, ? super Integer, Unit> mChildClick;
    private Function3<? super BaseQuickAdapter<?, ?>, ? super View, ? super Integer, Boolean> mLongClick;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public Context getMContext() {
        return mContext;
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /**
     * Only the removed row is notified here. The library also calls notifyItemRangeChanged for the
     * rows after it, so the positions bound into later rows are not refreshed in this version.
     */
    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position + getHeaderLayoutCount());
    }

    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    private int getFooterLayoutCount() {
        return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
    }

    public void addHeaderView(View header) {
        if (mHeaderLayout == null) mHeaderLayout = newRowLayout(header.getContext());
        mHeaderLayout.addView(header);
        if (mHeaderLayout.getChildCount() == 1) notifyItemInserted(0);
    }

    public void addFooterView(View footer) {
        if (mFooterLayout == null) mFooterLayout = newRowLayout(footer.getContext());
        mFooterLayout.addView(footer);
        if (mFooterLayout.getChildCount() == 1) notifyItemInserted(getHeaderLayoutCount() + mData.size());
    }

    private static LinearLayout newRowLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    /** Child clicks on the views registered with {@link BaseViewHolder#addOnClickListener}; the position excludes the header. */
    public void setOnItemChildClick(Function3<? super BaseQuickAdapter<?, ?>, ? super View, ? super Integer, Unit> listener) {
        mChildClick = listener;
    }

    /** Long clicks on the views registered with {@link BaseViewHolder#addOnLongClickListener}. */
    public void setItemLongClickListener(Function3<? super BaseQuickAdapter<?, ?>, ? super View, ? super Integer, Boolean> listener) {
        mLongClick = listener;
    }

    void onChildClick(View view, int adapterPosition) {
        if (mChildClick != null && adapterPosition != RecyclerView.NO_POSITION)
            mChildClick.invoke(this, view, adapterPosition - getHeaderLayoutCount());
    }

    boolean onChildLongClick(View view, int adapterPosition) {
        if (mLongClick == null || adapterPosition == RecyclerView.NO_POSITION) return false;
        Boolean consumed = mLongClick.invoke(this, view, adapterPosition - getHeaderLayoutCount());
        return consumed != null && consumed;
    }

    @Override
    public int getItemCount() {
        // No empty view or load-more row is counted, unlike the library.
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        int index = position - getHeaderLayoutCount();
        if (index < 0) return HEADER_VIEW;
        return index < mData.size() ? getDefItemViewType(index) : FOOTER_VIEW;
    }

    protected int getDefItemViewType(int index) {
        return 0;
    }

    protected int layoutFor(int viewType) {
        return mLayoutResId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType == HEADER_VIEW || viewType == FOOTER_VIEW) {
            view = viewType == HEADER_VIEW ? mHeaderLayout : mFooterLayout;
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(layoutFor(viewType), parent, false);
        }
        BaseViewHolder holder = new BaseViewHolder(view);
        holder.adapter = this;
        return (K) holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type != HEADER_VIEW && type != FOOTER_VIEW) convert(holder, getItem(position - getHeaderLayoutCount()));
    }
}
