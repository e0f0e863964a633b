/*
 * Base list-item holder carrying a lateinit reference to its owning adapter.
 */
package com.fennotia.memorialtallpro.video

import android.support.v7.widget.RecyclerView
import android.view.View

open class RecyclerItemBaseHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
    lateinit var recyclerBaseAdapter:RecyclerView.Adapter<*>
}
