/*
 * Builds a specification dialog list: header rows show a ChannelItem name, and content rows show a
 * List<TypeBean> as a nested four-column grid backed by SingleTextRecyclerAdapter. A tap in any
 * inner grid is passed to one callback with the outer row position and the inner item position.
 */
package com.fennotia.memorialtallpro.adapter

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.model.ChannelItem
import com.fennotia.memorialtallpro.model.MulItem
import com.fennotia.memorialtallpro.model.TypeBean

class SpecificationDialogAdapter(var ld: List<MulItem<*>>) : BaseMultiItemQuickAdapter<MulItem<*>, BaseViewHolder>(ld) {

    private var onItemClickListenerCallBack: ((View, Int,Int) -> Unit)? = null
    fun setOnItemClickListenerCallBack(onItemClickListenerCallBack: (View, Int,Int)->Unit) {//添加监听
        this.onItemClickListenerCallBack = onItemClickListenerCallBack
    }

    init {
        addItemType(MulItem.CONTENT, R.layout.adapter_dialog_specification)
        addItemType(MulItem.HEADER, R.layout.adapter_serverpart_item)

    }

    override fun convert(helper: BaseViewHolder, item: MulItem<*>?) {
       // The branch follows the payload class, not the view type, so any payload that is not a
       // ChannelItem is cast to List<TypeBean>.
       if (item!!.t is ChannelItem){
           helper.itemView.findViewById<TextView>(R.id.serverpart_left_name).text = (item.t!! as ChannelItem).channelName
       }else{
           val lineWrap = helper.itemView.findViewById<RecyclerView>(R.id.lineWrap)
           // Every bind builds a new four-column layout manager and grid adapter for the row's own
           // list.
           lineWrap.layoutManager = GridLayoutManager(mContext, 4)
           val gridAdapter = SingleTextRecyclerAdapter(item.t as List<TypeBean>)
           helper.itemView.findViewById<RecyclerView>(R.id.lineWrap).adapter = gridAdapter
           // The outer index is read when the tap happens. Tapping the third chip in outer row 2
           // gives (view, 2, 2).
           gridAdapter.setOnItemClickListener{view,pos->
               onItemClickListenerCallBack?.invoke(view,helper.adapterPosition,pos)
           }
       }
    }
}
