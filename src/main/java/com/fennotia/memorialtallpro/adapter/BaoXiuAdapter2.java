/*
 * Shows photo entries in which the string "0" stands for an add-photo placeholder drawn with the
 * camera drawable, and any other entry is a path loaded through LoadImageUtil.
 */
package com.fennotia.memorialtallpro.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennotia.memorialtallpro.R;
import com.fennotia.memorialtallpro.util.LoadImageUtil;

import java.util.LinkedList;
import java.util.List;

public class BaoXiuAdapter2 extends RecyclerView.Adapter {

    private Context context;
    /**
     * Static, so every adapter instance shares one list; the static block seeds it with "0", so a
     * new adapter shows one camera item.
     */
    private static List<String> filepaths = new LinkedList<>();

    static {
        filepaths.add("0");
    }

    public BaoXiuAdapter2(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the RecyclerView's layout params are not applied to the
        // row's root.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_photo, null);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        ImageView img = holder.itemView.findViewById(R.id.iv_addphoto_add_img);
        // Example: with entries "0" and "/a.jpg", position 0 shows the camera icon and position 1
        // loads "/a.jpg".
        if(filepaths.get(i).equals("0")){
            img.setImageResource(R.drawable.camera);
        }else {
            LoadImageUtil.INSTANCE.loadImage(holder.itemView.getContext(), img, filepaths.get(i));
        }
    }

    @Override
    public int getItemCount() {
        return filepaths.size();
    }
}
