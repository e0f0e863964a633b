/*
 * Shows ResultsList items, each with an image, title, description and start time, and opens
 * VenuePersonActivity for the item the user taps. The tapped item travels as the "data" extra.
 * That cast to Serializable throws ClassCastException at click time if the runtime object does not
 * implement it.
 */
package com.fennotia.memorialtallpro.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotia.memorialtallpro.R;
import com.fennotia.memorialtallpro.activity.VenuePersonActivity;
import com.fennotia.memorialtallpro.model.ResultsList;
import com.fennotia.memorialtallpro.util.LoadImageUtil;

import java.io.Serializable;
import java.util.List;

public class TopicNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ResultsList> itemList;
    private Context context;
    /**
     * The shared LoadImageUtil instance; loads use the adapter's context, not the row view's
     * context.
     */
    private LoadImageUtil loadImageUtil = LoadImageUtil.INSTANCE;

    public TopicNewAdapter(List<ResultsList> itemList,Context context) {
        this.itemList = itemList;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.topic_news_item, viewGroup, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int i) {
        ImageView img = viewHolder.itemView.findViewById(R.id.item_image);
        loadImageUtil.loadImage(context, img, itemList.get(i).getImgFull());
        ((TextView) viewHolder.itemView.findViewById(R.id.item_title)).setText(itemList.get(i).getTitle());
        ((TextView) viewHolder.itemView.findViewById(R.id.item_intro)).setText(itemList.get(i).getDescription());
        ((TextView) viewHolder.itemView.findViewById(R.id.item_time)).setText(itemList.get(i).getStarttime());

        // Each bind sets a new listener that replaces the one from the row's previous position, so
        // a recycled row opens the item it now shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VenuePersonActivity.class);
                // The lookup runs at click time with the position captured at bind time, so if the
                // list changes without a rebind, the tap opens whatever item now sits at that
                // index.
                intent.putExtra("data", (Serializable) itemList.get(i));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    class viewHolder extends RecyclerView.ViewHolder {

        public viewHolder(View itemView) {
            super(itemView);
        }
    }
}
