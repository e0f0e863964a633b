/*
 * Binds a mixed list of venue items and picks the row content by each item's runtime type.
 * VideoData gets a frame grabbed from the video plus its title. Data gets a portrait and three
 * text fields. VenueImgData gets a title, a remark and a nested three-column photo grid. Each
 * branch checks that its views exist before filling them, so an item shown in a layout without
 * those views stays unfilled. Tapping a grid photo opens PhotoScanActivity with the item's full
 * url list.
 */
package com.fennotia.memorialtallpro.adapter

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.activity.PhotoScanActivity
import com.fennotia.memorialtallpro.model.Data
import com.fennotia.memorialtallpro.model.VenueImgData
import com.fennotia.memorialtallpro.model.VideoData
import com.fennotia.memorialtallpro.util.BitmapUtils
import com.fennotia.memorialtallpro.util.LoadImageUtil
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class VenueAdapter1(val layoutId: Int, dataList: List<Any>) : BaseQuickAdapter<Any, BaseViewHolder>(layoutId, dataList) {
    override fun convert(helper: BaseViewHolder, item: Any?) {

        // The row's own id is registered as a child click, so the adapter's child click listener
        // fires when the whole row is tapped.
        helper.addOnClickListener(helper.itemView.id)
        if (item is VideoData) {
            if (helper.itemView.findViewById<ImageView>(R.id.list_item_bg) != null) {
                // Extracting a frame from a network video blocks, so it runs off the main thread
                // and only the result is applied on the UI thread. The view is cleared and marked
                // with this video's url, so a recycled row shows no earlier frame.
                helper.itemView.findViewById<ImageView>(R.id.list_item_bg).apply { setImageDrawable(null); setTag(R.id.list_item_bg, item.url) }
                doAsync {

                    // url must not be null here, or the background task fails on the !! check.
                    val bitmap = BitmapUtils.getNetVideoBitmap(item.url!!)
                    // The holder may have been recycled for another row by the time this runs, so
                    // the bitmap is applied only while the view still shows this video.
                    uiThread {
                        val bg = helper.itemView.findViewById<ImageView>(R.id.list_item_bg)
                        if (bg.getTag(R.id.list_item_bg) == item.url) bg.setImageBitmap(bitmap)
                    }
                }

            }
            if (helper.itemView.findViewById<TextView>(R.id.video_intro) != null) {
                helper.itemView.findViewById<TextView>(R.id.video_intro).text = item.title
            }
        } else if (item is Data) {
            if (helper.itemView.findViewById<TextView>(R.id.name) != null) {
                val url = item.url
                // With no url the portrait is not loaded, and the view can keep a picture from a
                // recycled row.
                if (url != null) {
                    LoadImageUtil.loadImage(mContext!!, helper.itemView.findViewById<ImageView>(R.id.person_img_left), url, R.drawable.icon_noimg, R.drawable.icon_noimg)
                }
                helper.itemView.findViewById<TextView>(R.id.name).text = item.name
                helper.itemView.findViewById<TextView>(R.id.intro).text = item.title
                helper.itemView.findViewById<TextView>(R.id.time).text = item.content
            }
        } else if (item is VenueImgData) {
            if (helper.itemView.findViewById<TextView>(R.id.story_authorName) != null) {
                helper.itemView.findViewById<TextView>(R.id.story_authorName).text = item.title
                helper.itemView.findViewById<TextView>(R.id.story_title).text = item.remark
                helper.itemView.findViewById<RecyclerView>(R.id.frame_img).visibility = View.VISIBLE
                // A new layout manager and PhotoAdapter are built on every bind, so the grid shows
                // this item's imgUrlList, which must not be null.
                helper.itemView.findViewById<RecyclerView>(R.id.frame_img).layoutManager = GridLayoutManager(mContext!!, 3)
                val adapter = PhotoAdapter(R.layout.adapter_photo, item.imgUrlList!!)
                helper.itemView.findViewById<RecyclerView>(R.id.frame_img).adapter = adapter
                adapter.setOnItemChildClick { _, _, position ->
                    mContext!!.startActivity<PhotoScanActivity>("url" to item.imgUrlList, "position" to position + 1)
                }
            }
        }
    }
}
