/*
 * Binds FieldRoomData rows in a BaseQuickAdapter, showing the first room picture or a placeholder,
 * the room name, the capacity and the price. It registers field_liner as a child click target, so
 * taps are delivered through the library's child click listener. The item status then switches the
 * iv_bg overlay and the row background, which matters because holders are recycled between rows.
 */
package com.fennotia.memorialtallpro.adapter

import android.annotation.SuppressLint
import android.support.annotation.LayoutRes
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.model.FieldRoomData
import com.fennotia.memorialtallpro.util.LoadImageUtil

class FieldListAdapter1(@LayoutRes layoutResId: Int, data: List<FieldRoomData>?) : BaseQuickAdapter<FieldRoomData, BaseViewHolder>(layoutResId, data) {

    /**
     * The lint warning is suppressed because the labels are built by string concatenation before
     * being passed to setText.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: FieldRoomData?) {
        val ivRoom = helper.itemView.findViewById<ImageView>(R.id.room_iv)
        val tvPrice = helper.itemView.findViewById<TextView>(R.id.room_price)
        val tvAccommodate = helper.itemView.findViewById<TextView>(R.id.room_accommodate)
        val tvRoomNum = helper.itemView.findViewById<TextView>(R.id.room_num)

        //加载房间图片
        if (item!!.pictureList != null && item.pictureList!!.isNotEmpty()) {
            LoadImageUtil.loadImage(mContext!!, ivRoom, item.pictureList!![0].picUrl!!)
        } else {
            ivRoom.setImageResource(R.drawable.icon_noimg)
        }
        tvRoomNum.text = "房间：" + item.roomName!!
        tvAccommodate.text = "可容纳人数" + item.accommodate!!
        tvPrice.text = item.price

        helper.addOnClickListener(R.id.field_liner)
        // Status 1 hides the overlay and uses list_selector, and status -1 shows it with
        // custom_button_bg_2. A recycled row first bound with -1 and then rebound with 0 keeps the
        // -1 overlay and background, since neither branch runs.
        if (item.status == 1) {
            val tvBg = helper.itemView.findViewById<TextView>(R.id.iv_bg)
            tvBg.visibility = View.GONE
            val layout = helper.itemView.findViewById<LinearLayout>(R.id.field_liner)
            layout.setBackgroundResource(R.drawable.list_selector)

        }
        if (item.status == -1) {
            val tvBg = helper.itemView.findViewById<TextView>(R.id.iv_bg)
            tvBg.visibility = View.VISIBLE
            val layout = helper.itemView.findViewById<LinearLayout>(R.id.field_liner)
            layout.setBackgroundResource(R.drawable.custom_button_bg_2)
        }
    }
}
