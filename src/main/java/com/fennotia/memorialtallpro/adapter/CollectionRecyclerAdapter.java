/*
 * Lists either collected shops or collected commodities in one card layout, chosen by which
 * constructor list is null. A null shopList selects commodity mode and a null commodityList
 * selects shop mode. Each row gets an image through LoadImageUtil plus title, intro and time
 * texts, looked up by id on every bind.
 */
package com.fennotia.memorialtallpro.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotia.memorialtallpro.R;
import com.fennotia.memorialtallpro.model.CollectionCommodity;
import com.fennotia.memorialtallpro.model.CollectionShop;
import com.fennotia.memorialtallpro.util.LoadImageUtil;

import java.util.List;

public class CollectionRecyclerAdapter extends RecyclerView.Adapter {

    private List<CollectionShop> shopList;
    private List<CollectionCommodity> commodityList;

    public CollectionRecyclerAdapter(List<CollectionShop> list, List<CollectionCommodity> commodityList) {
        this.shopList = list;
        this.commodityList = commodityList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent supplies layout params, and attachToRoot false leaves it to the RecyclerView
        // to add the row.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_collection_adapter_item, viewGroup, false);
        return new CollectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The intro view carries the price in commodity mode and the remark in shop mode, so one
        // view shows different data depending on the mode.
        if (shopList == null){
            ImageView img = viewHolder.itemView.findViewById(R.id.item_activity_image);
            LoadImageUtil.INSTANCE.loadImage(img.getContext(), img, commodityList.get(i).getImgUrl());
            ((TextView) viewHolder.itemView.findViewById(R.id.item_activity_title)).setText(commodityList.get(i).getCommodityName());
            ((TextView) viewHolder.itemView.findViewById(R.id.item_activity_intro)).setText(commodityList.get(i).getPrice());
            ((TextView) viewHolder.itemView.findViewById(R.id.item_activity_time)).setText(commodityList.get(i).getCollectionTime());

        }else {
            ImageView img = viewHolder.itemView.findViewById(R.id.item_activity_image);
            LoadImageUtil.INSTANCE.loadImage(img.getContext(), img, shopList.get(i).getImgUrl());
            ((TextView) viewHolder.itemView.findViewById(R.id.item_activity_title)).setText(shopList.get(i).getShopName());
            ((TextView) viewHolder.itemView.findViewById(R.id.item_activity_intro)).setText(shopList.get(i).getRemark());
            ((TextView) viewHolder.itemView.findViewById(R.id.item_activity_time)).setText(shopList.get(i).getCollectionTime());
        }

    }

    @Override
    public int getItemCount() {
        // Example: a null shopList with 4 commodities gives 4 rows, and a null commodityList with
        // 2 shops gives 2 rows. When both lists are non-null the count is 0 and no row is ever
        // bound.
        if (shopList == null)
            return commodityList.size();
        if (commodityList == null)
            return shopList.size();
        return 0;
    }
    /**
     * Caches no views, so onBindViewHolder calls findViewById on itemView for each field.
     */
    class CollectionViewHolder extends RecyclerView.ViewHolder {

        public CollectionViewHolder(View itemView) {
            super(itemView);
        }
    }
}
