/*
 * Binds TypeBean categories into list rows for a BaseQuickAdapter. Each row shows the category
 * name, an icon taken either from a numeric resource id or from a loaded image, and an add or
 * minus marker chosen by the tag passed at construction. Clicks on classify_liner go through the
 * base adapter's child click handling. A touch on a row reports its holder to the registered
 * startDragListener so the owner can begin a drag, which only happens once setDraglistener has
 * been called.
 */
package com.fennotia.memorialtallpro.adapter

import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.model.TypeBean
import com.fennotia.memorialtallpro.util.LoadImageUtil
import com.fennotia.memorialtallpro.util.ZDevStringUtils

/**  分类adapter
 * @param layoutResId 布局资源文件
 * @param data item data source
 * @param tag 用于区分类型adapter被使用：allItem 显示添加图标，其余显示删除图标。
 * */
class AdapterClassifyItems(layoutResId: Int, data: MutableList<TypeBean>?, val tag: String) : BaseQuickAdapter<TypeBean, BaseViewHolder>(layoutResId, data) {
        /**
         * Optional receiver of drag starts; while it is null, touches only fall through to normal
         * handling.
         */
        var draglisteners: startDragListener? = null;
        fun setDraglistener(draglistener: startDragListener) {
            this.draglisteners = draglistener;
        }

        override fun convert(helper: BaseViewHolder, item: TypeBean?) {
            helper.addOnClickListener(R.id.classify_liner)
            helper.getView<TextView>(R.id.classify_name).text = item!!.typeCategory

            // A typeIcon made only of digits is taken as a drawable resource id; any other string
            // is handed to LoadImageUtil. Here item and its typeIcon must not be null, since the
            // non-null assertions throw otherwise.
            if (ZDevStringUtils.validateIsNum(item.typeIcon!!)) {
                helper.itemView.findViewById<ImageView>(R.id.img_type).setImageResource(item.typeIcon!!.toInt())
            } else {
                LoadImageUtil.loadImage(this.mContext!!, helper.itemView.findViewById(R.id.img_type), item.typeIcon!!)
            }

            // Only the exact tag "allItem" gets the add icon; every other tag gets the minus icon.
            // In both branches an item whose canEdit is false hides the marker entirely.
            when (tag) {
                "allItem" -> {
                    if (item.canEdit!!) {
                        helper.itemView.findViewById<ImageView>(R.id.classify_img).setImageResource(R.drawable.icon_add_red_32)
                        helper.itemView.findViewById<ImageView>(R.id.classify_img).visibility = View.VISIBLE
                    } else {
                        helper.itemView.findViewById<ImageView>(R.id.classify_img).visibility = View.GONE
                    }
                }
                else -> {
                    if (item.canEdit!!) {
                        helper.itemView.findViewById<ImageView>(R.id.classify_img).setImageResource(R.drawable.icon_minus_red_32)
                        helper.itemView.findViewById<ImageView>(R.id.classify_img).visibility = View.VISIBLE
                    } else {
                        helper.itemView.findViewById<ImageView>(R.id.classify_img).visibility = View.GONE
                    }
                }
            }
            // 按下时通知开始拖动
            helper.itemView.setOnTouchListener(object : View.OnTouchListener {
                // Each bind replaces the listener left by an earlier bind of this recycled row.
                // ACTION_DOWN alone requests the drag, before any movement happens.
                override fun onTouch(p0: View?, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        if (draglisteners != null) draglisteners!!.startDragItem(helper)
                    }
                    // Returning false leaves the touch unconsumed, so the view's own handling,
                    // including the row click, still runs after the drag is requested.
                    return false
                }
            })


        }

    interface startDragListener {
        fun startDragItem(holder: RecyclerView.ViewHolder);
    }
    }
