/*
 * Fills one row layout from three item kinds held in a List<Any>. convert branches on runtime type
 * and fills the same image, name, intro, time and price views plus the button, so each view shows
 * different content per kind. Button and row clicks are registered as child clicks for the base
 * adapter to report.
 */
package com.fennotia.memorialtallpro.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.model.MallData
import com.fennotia.memorialtallpro.model.RestaurantData
import com.fennotia.memorialtallpro.model.StoreAndRestaurantData
import com.fennotia.memorialtallpro.util.LoadImageUtil

/**
 * Items of any other type bind nothing, so a recycled row keeps its old content.
 */
class MallPageAdapter(val layoutId:Int, mList:List<Any>): BaseQuickAdapter<Any, BaseViewHolder>(layoutId, mList) {
    private var onItemClickListenerCallBack: ((View, Int) -> Unit)? = null
    private var mOmEditClickListener: OmEditClickListener? = null
    interface OmEditClickListener {
        fun onEditClick(button: Button, postion: Int)
    }
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: Any?) {
        // Re-registered on every bind so the base adapter's child-click listener fires for the
        // button. The row itself is registered by its view id.
        helper.addOnClickListener(R.id.mall_tv_add_buy)
        helper!!.addOnClickListener(helper!!.itemView.id)
        if (item is MallData) {
            // imgUrl!! throws NullPointerException when the URL is null.
            LoadImageUtil.loadImage(mContext!!, helper!!.itemView.findViewById(R.id.mall_iv_show), item.imgUrl!!)
            helper!!.itemView.findViewById<TextView>(R.id.mall_tv_name).text = item.name
            // Type 0 is a single product and type 1 a store or restaurant. Other values set only
            // the image and name.
            when (item.type) {
                0 -> {
                    // shopType 0 labels the button for buying or adding to cart, and 1 for
                    // ordering now. Other values keep the previous label.
                    when (item.shopType) {
                        0 -> {
                            helper!!.itemView.findViewById<TextView>(R.id.mall_tv_add_buy).text = "购买/加入购物车"
                        }
                        1 -> {
                            helper!!.itemView.findViewById<TextView>(R.id.mall_tv_add_buy).text = "立即点餐"
                        }
                    }
                    helper!!.itemView.findViewById<TextView>(R.id.mall_tv_intro).text = "来自" + item.detail
                    helper!!.itemView.findViewById<TextView>(R.id.mall_tv_time).text = "商品介绍" + item.foreignKey
                    helper!!.itemView.findViewById<TextView>(R.id.mall_tv_price).text = "¥ " + item.price
                }
                1 -> {
                    when (item.shopType) {
                        0 -> {
                            helper!!.itemView.findViewById<TextView>(R.id.mall_tv_add_buy).text = "进入店铺"
                            helper!!.itemView.findViewById<TextView>(R.id.mall_tv_intro).text = "店铺简介"
                        }
                        1 -> {
                            helper!!.itemView.findViewById<TextView>(R.id.mall_tv_add_buy).text = "进入餐厅"
                            helper!!.itemView.findViewById<TextView>(R.id.mall_tv_intro).text = "餐厅简介"
                        }
                    }
                    helper!!.itemView.findViewById<TextView>(R.id.mall_tv_time).text = "营业时间：9:00-23:00 "
                    // The price shows per person, so price 60 gives "¥ 60/人均".
                    helper!!.itemView.findViewById<TextView>(R.id.mall_tv_price).text = "¥ " + item.price + "/人均"
                }
            }
        }else if(item is RestaurantData){
            helper!!.itemView.findViewById<TextView>(R.id.mall_tv_add_buy).text = "进入店铺"
            // A null URL skips the load, so the image view keeps what it showed before.
            if(item.imgUrlFull!=null)LoadImageUtil.loadImage(mContext!!, helper!!.itemView.findViewById(R.id.mall_iv_show), item.imgUrlFull!!)
            helper!!.itemView.findViewById<TextView>(R.id.mall_tv_name).text = item.shopName
            helper!!.itemView.findViewById<TextView>(R.id.mall_tv_time).text = item.shopAddress
            helper!!.itemView.findViewById<TextView>(R.id.mall_tv_intro).text = item.shopTypeName
            // The price slot shows the like count, so heartCount 12 gives "12 赞".
            helper!!.itemView.findViewById<TextView>(R.id.mall_tv_price).text = "${item.heartCount} 赞"
        }else if(item is StoreAndRestaurantData){
            if(item.imgUrl!=null)LoadImageUtil.loadImage(mContext!!, helper!!.itemView.findViewById(R.id.mall_iv_show), item.imgUrl!!,R.drawable.icon_noimg,R.drawable.icon_noimg)
            helper!!.itemView.findViewById<TextView>(R.id.mall_tv_name).text = item.commodityName
            // mothSaleCount 30 and heartCount 5 give "月售 30   赞5". Price and size move into the
            // time slot.
            helper!!.itemView.findViewById<TextView>(R.id.mall_tv_intro).text = "月售 "+item.mothSaleCount.toString()+"   赞"+item.heartCount.toString()
            helper!!.itemView.findViewById<TextView>(R.id.mall_tv_time).text = "¥ "+item.price+" "+item.size+" "
            // No other branch makes this visible again, so a recycled row that once showed this
            // kind keeps the price hidden.
            helper!!.itemView.findViewById<TextView>(R.id.mall_tv_price).visibility =View.GONE
            helper!!.itemView.findViewById<TextView>(R.id.mall_tv_add_buy).text ="选择规格"
        }
    }
    fun setOnItemClickListenerCallBack( onItemClickListenerCallBack: (View, Int) -> Unit) {
        this.onItemClickListenerCallBack = onItemClickListenerCallBack
    }
    fun setEditCkickListener(mOmEditClickListener: OmEditClickListener) {
        this.mOmEditClickListener = mOmEditClickListener
    }
}
