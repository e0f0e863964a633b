/*
 * Binds each forum reply to one text line: the nickname, or the registered user name when there is
 * none, then "：" and the reply content.
 */
package com.fennotia.memorialtallpro.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.model.BBKFriends

/**
 * Replies under a forum post, one "name：content" line each.
 */
class BbsReplyAdapter(layoutId: Int, list: List<BBKFriends.ReplyList>?) : BaseQuickAdapter<BBKFriends.ReplyList, BaseViewHolder>(layoutId, list) {

    override fun convert(helper: BaseViewHolder, item: BBKFriends.ReplyList?) {
        // If both names are null, the line starts with "null". The item must be non-null, or the
        // !! throws.
        helper.itemView.findViewById<TextView>(R.id.tv_reply).text = (item!!.nickName ?: item.regUserName) + "：" + item.replyContent
    }
}
