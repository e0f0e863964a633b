/*
 * Shows a list of BBKSuit results, one row per entry, with its content, start time and state name.
 * The state text is colored by the entry's state id.
 */
package com.fennotia.memorialtallpro.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.model.BBKSuit

class SuitListViewAdapter : BaseQuickAdapter<BBKSuit.ResultsList, BaseViewHolder> {
    constructor(layoutId: Int, resultsList: MutableList<BBKSuit.ResultsList>) : super(layoutId, resultsList)

    override fun convert(helper: BaseViewHolder, item: BBKSuit.ResultsList?) {
        helper.itemView.findViewById<TextView>(R.id.content)!!.text = item!!.suitContent
        // The default color is set on every bind because rows are recycled. Without it, a row
        // reused from state 2 or 3 would stay blue.
        helper.itemView.findViewById<TextView>(R.id.zt_btn)!!.setTextColor(mContext!!.resources.getColor(R.color.s212121))
        // Only state ids "2" and "3" are highlighted; any other id, including null, keeps the
        // default color.
        if (item.suitStateId == "3" || item.suitStateId == "2") {
            helper.itemView.findViewById<TextView>(R.id.zt_btn)!!.setTextColor(mContext!!.resources.getColor(R.color.dBlue))
        }
        helper.itemView.findViewById<TextView>(R.id.zt_btn)!!.text = item.suitStateName
        helper.itemView.findViewById<TextView>(R.id.time).text = item.starttime
    }

}
