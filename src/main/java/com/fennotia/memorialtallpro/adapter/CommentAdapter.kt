/*
 * Binds mixed list items where only CommodityCommentVO rows get data: name, time, star score,
 * content and, when present, an avatar loaded through LoadImageUtil. Rows of any other type keep
 * whatever their views already show.
 */
package com.fennotia.memorialtallpro.adapter

import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.model.CommodityCommentVO
import com.fennotia.memorialtallpro.util.LoadImageUtil

/**
 * Comment rows; items that are not CommodityCommentVO are left unbound.
 */
class CommentAdapter(layoutId: Int, list: MutableList<Any>) : BaseQuickAdapter<Any, BaseViewHolder>(layoutId, list) {

    override fun convert(helper: BaseViewHolder, item: Any?) {
        if (item is CommodityCommentVO) {
            helper.itemView.findViewById<TextView>(R.id.comment_name).text = item.nickName ?: item.regUserName
            helper.itemView.findViewById<TextView>(R.id.comment_time).text = item.starttime
            // A missing sorce counts as 0 stars. Otherwise it is shown directly as the rating, for
            // example 4 gives four stars.
            helper.itemView.findViewById<RatingBar>(R.id.comment_score).rating = (item.sorce ?: 0).toFloat()
            helper.itemView.findViewById<TextView>(R.id.comment_content).text = item.content
            // The avatar is loaded only when photoFull is set; otherwise the image view is left
            // unchanged.
            if (item.photoFull != null) {
                LoadImageUtil.loadImage(mContext!!, helper.itemView.findViewById<ImageView>(R.id.comment_avatar), item.photoFull!!)
            }
        }
    }
}
