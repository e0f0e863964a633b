/*
 * Shows a list of BBKLoginUser records in a RecyclerView, one actuser_item row per user with
 * nickname, mobile number and creation time. The adapter keeps a reference to the caller's list
 * rather than a copy, so the caller's later edits appear only after the adapter is notified.
 */
package com.fennotia.memorialtallpro.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennotia.memorialtallpro.R;
import com.fennotia.memorialtallpro.model.BBKLoginUser;

import java.util.List;

public class ActUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private List<BBKLoginUser> itemList;

    public ActUserAdapter(Context context, List<BBKLoginUser> loginUser) {
        this.context = context;
        this.itemList = loginUser;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params and leaves attaching to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.actuser_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only returns MyViewHolder; the holder caches
        // no views, so each bind looks the text views up by id.
        MyViewHolder holder = (MyViewHolder) viewHolder;
        ((TextView) holder.itemView.findViewById(R.id.textview_username)).setText(itemList.get(i).getNickName());
        ((TextView) holder.itemView.findViewById(R.id.textview_tel)).setText(itemList.get(i).getMobileNo());
        ((TextView) holder.itemView.findViewById(R.id.textview_datatime)).setText(itemList.get(i).getCreateTime());

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
