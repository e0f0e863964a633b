/*
 * Binds a mixed list of order-detail rows into three layouts: a shop header, goods lines and a
 * price-summary footer. Each MulItem carries a type code, and the base adapter inflates the layout
 * registered for that code in init. convert then casts the item's payload to the data class
 * expected for that type and fills the views. A row whose payload class does not match its type is
 * left unfilled.
 */
package com.fennotia.memorialtallpro.adapter

import android.annotation.SuppressLint
import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.model.GoodsOrderBean
import com.fennotia.memorialtallpro.model.MulItem
import com.fennotia.memorialtallpro.model.OderPayInfo
import com.fennotia.memorialtallpro.util.LoadImageUtil
import kotlinx.android.synthetic.main.adapter_goods_foot.view.*
import kotlinx.android.synthetic.main.adapter_goods_header.view.*
import kotlinx.android.synthetic.main.adapter_goods_item.view.*

class GoodsOrderDetailAdapter(data: ArrayList<MulItem<Any>>) : BaseMultiItemQuickAdapter<MulItem<Any>, BaseViewHolder>(data) {
    // Registration must happen here, before any row is bound, because the base adapter looks up
    // each row's layout from these type-to-layout pairs.
    init {
        // 3 = footer, 2 = goods item, 1 = shop header
        addItemType(MulItem.FOOTER, R.layout.adapter_goods_foot)
        addItemType(MulItem.CONTENT, R.layout.adapter_goods_item)
        addItemType(MulItem.HEADER, R.layout.adapter_goods_header)

    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: MulItem<Any>?) {
        // Dispatch is on the holder's view type, not on the payload class, so the `is` checks
        // below are what guard the unchecked casts.
        when (helper.itemViewType) {
            MulItem.HEADER -> {
                if (item!!.t is GoodsOrderBean.GoodsOrderData) {
                    var order: MulItem<GoodsOrderBean.GoodsOrderData> = item as MulItem<GoodsOrderBean.GoodsOrderData>
                    var dat = order.t
                    // A null payload, context or picture URL throws at these `!!` assertions
                    // instead of leaving the row blank.
                    helper.itemView.cart_seller_name1.text = dat!!.hotelName
                    helper.itemView.cart_goods_roomNo.text = "# " + dat.roomNo
                    helper.itemView.cart_goods_roomNo.visibility = View.VISIBLE
                    LoadImageUtil.loadImage(getMContext()!!, helper.itemView.cart_seller_img, dat.hotelPicture!!)
                }
            }
            MulItem.CONTENT -> {
                if (item!!.t is GoodsOrderBean.Snacks) {
                    var order: MulItem<GoodsOrderBean.Snacks> = item as MulItem<GoodsOrderBean.Snacks>
                    var dat = order.t
                    // The checkbox in the goods layout is hidden, so the row shows only name,
                    // price and quantity.
                    helper.itemView.cart_goods_cb.visibility = View.GONE
                    helper.itemView.cart_goods_name.text = dat!!.commodityName
                    helper.itemView.cart_goods_price.text = "¥  " + dat.price
                    helper.itemView.cart_goods_count.text = "X " + dat.quantity
                    LoadImageUtil.loadImage(getMContext()!!, helper.itemView.cart_goods_iv, dat.commodityPicture!!)
                }

            }
            MulItem.FOOTER -> {
                if (item!!.t is OderPayInfo) {
                    var orderfoot: MulItem<OderPayInfo> = item as MulItem<OderPayInfo>
                    var datafoot = orderfoot.t
                    // For example, totalPrice 12.5 and num 3 render as "小计 ¥  12.5" and "共3件商品".
                    helper.itemView.payfoy_count_price.text = "小计 ¥  " + datafoot!!.totalPrice
                    helper.itemView.payfor_count.text = "共" + datafoot!!.num + "件商品"
                }

            }
        }

    }
}
