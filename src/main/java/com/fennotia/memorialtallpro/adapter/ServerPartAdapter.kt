/*
 * Shows a mixed list of category rows and product cards in one RecyclerView, picking each row's
 * layout from the runtime class of its element in lo. A CommodityClassifyData becomes a category
 * row whose text colour marks whether it is the selected one, tracked in defItem. A
 * StoreAndRestaurantData becomes a product card with image, sales, price and a buy label. Clicks
 * from both row kinds go to one shared callback with the clicked view and the row's adapter
 * position.
 */
package com.fennotia.memorialtallpro.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.model.CommodityClassifyData
import com.fennotia.memorialtallpro.model.StoreAndRestaurantData
import com.fennotia.memorialtallpro.util.LoadImageUtil

import org.jetbrains.anko.sdk25.coroutines.onClick

class ServerPartAdapter(private val lo: List<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Position of the highlighted category row; 0 highlights the first row until setDefItem is
     * called.
     */
    private var defItem = 0

    /**
     * Null until setOnItemClickListenerCallBack is called, so earlier clicks are dropped by the
     * safe call.
     */
    private var onItemClickListenerCallBack: ((View, Int) -> Unit)? = null

    fun setDefItem(defItem: Int) {
        this.defItem = defItem
        // A full rebind is needed so the previously selected row is also redrawn in black, not
        // just the new one in white.
        notifyDataSetChanged()
    }

    companion object {
        private const val ITEM_TYPE_HEARD = 1
        private const val ITEM_TYPE_CONTENT = 2
    }

    /**
     * Only ITEM_TYPE_HEARD gets the category layout; every other view type gets the product card
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == ITEM_TYPE_HEARD) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_serverpart_item, parent, false)
            ViewHolderHeard(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_mallpage, parent, false)
            ViewHolderContent(view)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolderHeard) {
            // the selected category is shown in white, the others in black
            if (defItem != position) {
                holder.itemView.findViewById<TextView>(R.id.serverpart_left_name).setTextColor(Color.BLACK)
            } else {
                holder.itemView.findViewById<TextView>(R.id.serverpart_left_name).setTextColor(Color.WHITE)
            }
            holder.itemView.findViewById<TextView>(R.id.serverpart_left_name).text =
                (lo[position] as CommodityClassifyData).shopCommodityClassName
        }
        if (holder is ViewHolderContent) {
            lo[position].let {
                (it as StoreAndRestaurantData).imgUrl?.apply {
                    // The image load runs only when imgUrl is non-null; icon_noimg is passed both
                    // as placeholder and as fallback.
                    LoadImageUtil.loadImage(holder.itemView.context,holder.itemView.findViewById(R.id.mall_iv_show),
                        this,R.drawable.icon_noimg,R.drawable.icon_noimg)
                }
            }
            holder.itemView.findViewById<TextView>(R.id.mall_tv_name).text = (lo[position] as StoreAndRestaurantData).commodityName
            // Joins mothSaleCount and heartCount into one summary line.
            holder.itemView.findViewById<TextView>(R.id.mall_tv_intro).text = "月售 ${(lo[position] as StoreAndRestaurantData).mothSaleCount}   赞${(lo[position] as StoreAndRestaurantData).heartCount}"
            holder.itemView.findViewById<TextView>(R.id.mall_tv_time).text = "¥ ${(lo[position] as StoreAndRestaurantData).price} ${(lo[position] as StoreAndRestaurantData).size} "
            // The price view is hidden because the price and size are shown in mall_tv_time
            // instead.
            holder.itemView.findViewById<TextView>(R.id.mall_tv_price).visibility = View.GONE
            // type 0 gets the add-to-cart label; any other value gets the choose-spec label.
            if ((lo[position] as StoreAndRestaurantData).type == 0){
                holder.itemView.findViewById<TextView>(R.id.mall_tv_add_buy).text = "购买/加入购物车"
            } else {
                holder.itemView.findViewById<TextView>(R.id.mall_tv_add_buy).text = "选择规格"
            }
        }
    }

    inner class ViewHolderHeard(view: View) : RecyclerView.ViewHolder(view) {
        init {
            view.findViewById<TextView>(R.id.serverpart_left_name).setOnClickListener {
                // adapterPosition is read at click time, so it follows later moves of the row; it
                // can be RecyclerView.NO_POSITION if the row is being removed.
                onItemClickListenerCallBack?.invoke(it,adapterPosition)
            }
        }
    }

    inner class ViewHolderContent(view: View) : RecyclerView.ViewHolder(view) {
        init {
            // The button and the whole card report to the same callback, so the receiver tells
            // them apart by the view passed in.
            view.findViewById<TextView>(R.id.mall_tv_add_buy).onClick {
                onItemClickListenerCallBack?.invoke(it!!,adapterPosition)
            }
            view.onClick {
                onItemClickListenerCallBack?.invoke(it!!,adapterPosition)
            }
        }
    }

    /**
     * For lo = [CommodityClassifyData, StoreAndRestaurantData] this returns 1 then 2, which
     * onCreateViewHolder maps to the two holders.
     */
    override fun getItemViewType(position: Int): Int =
        when (lo[position]) {
            is CommodityClassifyData -> {
                ITEM_TYPE_HEARD
            }
            is StoreAndRestaurantData -> {
                ITEM_TYPE_CONTENT
            }
            else -> super.getItemViewType(position)
        }

    override fun getItemCount(): Int = lo.size

    fun setOnItemClickListenerCallBack(onItemClickListenerCallBack: (View, Int) -> Unit) {
        this.onItemClickListenerCallBack = onItemClickListenerCallBack
    }

}
