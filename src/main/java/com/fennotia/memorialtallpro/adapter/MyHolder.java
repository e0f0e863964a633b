/*
 * Package-private ViewHolder that caches no views; BaoXiuAdapter2 wraps its photo rows in it.
 */
package com.fennotia.memorialtallpro.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class MyHolder extends RecyclerView.ViewHolder {

    public MyHolder(View itemView) {
        super(itemView);
    }
}
