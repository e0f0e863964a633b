/*
 * Fills a saved note's title, content, group name and creation time into its row. Clicks on the
 * row body are registered to reach the adapter's child-click listener.
 */
package com.fennotia.memorialtallpro.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.model.Note

/**
 * Draft rows; a tap on the row body reaches the child-click listener.
 */
class DraftAdapter(layoutId: Int, list: MutableList<Note>?) : BaseQuickAdapter<Note, BaseViewHolder>(layoutId, list) {

    override fun convert(helper: BaseViewHolder, item: Note?) {
        // This registers R.id.draft_item with the adapter, so the host receives the tap through
        // its item-child-click listener rather than an item click.
        helper.addOnClickListener(R.id.draft_item)
        // The item must be non-null, or the !! throws.
        helper.itemView.findViewById<TextView>(R.id.draft_title).text = item!!.title
        helper.itemView.findViewById<TextView>(R.id.draft_content).text = item.content
        helper.itemView.findViewById<TextView>(R.id.draft_group).text = item.groupName
        helper.itemView.findViewById<TextView>(R.id.draft_time).text = item.createTime
    }
}
