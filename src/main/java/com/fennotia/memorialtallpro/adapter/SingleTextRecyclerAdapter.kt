/*
 * Shows a list of single-TextView rows from a list of mixed types. onBindViewHolder picks the
 * label and the selected styling by each item's runtime class. The Context is captured in
 * onCreateViewHolder and used with !! during binding. This works because RecyclerView creates a
 * holder before it binds one. Each ViewHolder sends its clicks, with the current adapter position,
 * to the single callback stored in the adapter.
 */
package com.fennotia.memorialtallpro.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.model.BuildingItem
import com.fennotia.memorialtallpro.model.ChannelItem
import com.fennotia.memorialtallpro.model.SearchInfo
import com.fennotia.memorialtallpro.model.TypeBean

// 适配器
class SingleTextRecyclerAdapter(val strItem: List<Any>) : RecyclerView.Adapter<SingleTextRecyclerAdapter.ViewHolder>() {

    /**
     * Stays null until setOnItemClickListener is called, and taps before then are ignored.
     */
    private var onItemClickListener: ((View, Int) -> Unit)? = null
    fun setOnItemClickListener(lister: (View, Int) -> Unit) {//添加监听
        this.onItemClickListener = lister
    }

    /**
     * Set again on every onCreateViewHolder and read with !! when resolving colours in
     * onBindViewHolder.
     */
    private var mContext: Context? = null

    //创建RecyclerView的ViewHolder，也叫显示实体，用作设置显示它表示的数据
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mContext = parent.context

        // attachToRoot is false: the parent supplies the layout params, and RecyclerView attaches
        // the row itself.
        return ViewHolder(LayoutInflater.from(parent.context).inflate( R.layout.adapter_text_recyclerview_item, parent, false))

    }

    //ViewHolder和数据绑定
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Items may be ChannelItem, TypeBean, BuildingItem or SearchInfo; any other type binds
        // nothing and keeps the recycled row's text.
        var item=this.strItem[position]
         when {
            item is ChannelItem ->{
                holder.itemView.findViewById<TextView>(R.id.tv_item).setText(item.channelName)
                // Only selected == 1 counts as selected, so null, 0 or any other value gets the
                // plain style.
                if (item.selected == null || item.selected != 1){
                    holder.itemView.findViewById<TextView>(R.id.tv_item).setTextColor(mContext!!.getResources().getColor(R.color.s212121))
                    // setFlags(0) replaces the whole paint flag set, which clears an underline
                    // left by a selected row that was recycled.
                    holder.itemView.findViewById<TextView>(R.id.tv_item).getPaint().setFlags(0)
                }else{
                    // A selected channel is blue and underlined, and the underline flag replaces
                    // every other paint flag.
                    holder.itemView.findViewById<TextView>(R.id.tv_item).setTextColor(mContext!!.getResources().getColor(R.color.dBlue))
                    holder.itemView.findViewById<TextView>(R.id.tv_item).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG)
                }
            }
             item is TypeBean ->{
                 holder.itemView.findViewById<TextView>(R.id.tv_item).setText(item.typeCategory)
                 // A TypeBean marks selection with a background drawable instead of an underline.
                 if (item.selected == null || item.selected != 1){
                     holder.itemView.findViewById<TextView>(R.id.tv_item).setTextColor(mContext!!.getResources().getColor(R.color.s212121))
                     holder.itemView.findViewById<TextView>(R.id.tv_item).setBackgroundResource(R.drawable.custom_button_bg_2)
                 }else{
                     holder.itemView.findViewById<TextView>(R.id.tv_item).setTextColor(mContext!!.getResources().getColor(R.color.dBlue))
                     holder.itemView.findViewById<TextView>(R.id.tv_item).setBackgroundResource(R.drawable.custom_button_bg3)
                 }
            }
             // A search entry has no selection state, so only its text is set.
             item is SearchInfo -> holder.itemView.findViewById<TextView>(R.id.tv_item).setText(item.key)
             item is BuildingItem ->{
                 holder.itemView.findViewById<TextView>(R.id.tv_item).setText(item.buildingName)
                 // A BuildingItem uses a boolean flag rather than the 1/null convention used
                 // above.
                 if (item.isSelected){
                     holder.itemView.findViewById<TextView>(R.id.tv_item).setTextColor(mContext!!.getResources().getColor(R.color.dBlue))
                     holder.itemView.findViewById<TextView>(R.id.tv_item).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG)
                 }else{
                     holder.itemView.findViewById<TextView>(R.id.tv_item).setTextColor(mContext!!.getResources().getColor(R.color.s212121))
                     holder.itemView.findViewById<TextView>(R.id.tv_item).getPaint().setFlags(0)
                 }
            }
        }
    }

    /**
     * The count comes straight from the list passed in, so the list's size decides how many rows
     * exist.
     */
    override fun getItemCount(): Int = strItem.size

    /**
     * Declared inner so the click handler can read the adapter's onItemClickListener.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // This dark grey is applied once at creation, and the branches above overwrite it for
            // channel, type and building items.
            itemView.findViewById<TextView>(R.id.tv_item).setTextColor(Color.DKGRAY)
            itemView.setBackgroundResource(R.drawable.list_item_selector_1)

            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(paramView: View) {
                    if (onItemClickListener != null) {
                        // adapterPosition is read at click time, so it reflects the row's current
                        // place. It is RecyclerView.NO_POSITION (-1) if the row has left the
                        // adapter.
                        onItemClickListener!!(paramView,adapterPosition)
                    }
                }
            })
        }
    }
}
