package com.fennotia.memorialtallpro.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.activity.ScrollingActivity
import com.fennotia.memorialtallpro.model.VideoData
import com.fennotia.memorialtallpro.util.BitmapUtils
import com.fennotia.memorialtallpro.video.RecyclerItemBaseHolder
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

/**
 * Video rows: a cover frame taken from the video under R.id.video_player and the title; a tap
 * opens the video's own page.
 */
class RecyclerNormalAdapter(private val context: Context, private val itemDataList: MutableList<VideoData>) : RecyclerView.Adapter<RecyclerItemBaseHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerItemBaseHolder {
        val holder = RecyclerItemBaseHolder(LayoutInflater.from(context).inflate(R.layout.list_video_item_normal, parent, false))
        holder.recyclerBaseAdapter = this
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerItemBaseHolder, position: Int) {
        val item = itemDataList[position]
        holder.itemView.findViewById<TextView>(R.id.video_title).text = item.title
        val cover = holder.itemView.findViewById<ImageView>(R.id.video_cover)
        cover.setImageBitmap(null)
        doAsync {
            val bitmap = BitmapUtils.getNetVideoBitmap(item.url!!)
            // The holder may show another row by now; only the row it was bound for gets the frame.
            uiThread { if (holder.adapterPosition == position) cover.setImageBitmap(bitmap) }
        }
        holder.itemView.onClick { this@RecyclerNormalAdapter.context.startActivity<ScrollingActivity>("data" to item) }
    }

    override fun getItemCount(): Int = itemDataList.size
}
