/*
 * Binds a cart or order list that mixes three kinds of rows: a shop header, a goods line and a
 * payment footer. Each row is a MulItem whose t payload holds that row's data. The init block
 * gives each row type its layout, and convert branches on the holder's view type. Each branch
 * checks the payload's class before it casts, so a payload of any other class leaves the row's old
 * text in place.
 */
package com.fennotia.memorialtallpro.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.model.CartCommodityVO
import com.fennotia.memorialtallpro.model.MulItem
import com.fennotia.memorialtallpro.model.OderPayInfo
import com.fennotia.memorialtallpro.model.ShoppingCartInfoVO
import com.fennotia.memorialtallpro.util.LoadImageUtil

class ShopCartRecyclerAdapter1(data: List<MulItem<*>>)
    : BaseMultiItemQuickAdapter<MulItem<*>, BaseViewHolder>(data) {

    // 1 = 头部, 2 = 商品, 3 = 尾部
    init {
        // Each view type needs a layout registered here before any row of that type is created.
        addItemType(MulItem.FOOTER, R.layout.adapter_goods_foot)
        addItemType(MulItem.CONTENT, R.layout.adapter_goods_item)
        addItemType(MulItem.HEADER, R.layout.adapter_goods_header)
    }

    /**
     * The item is forced non-null with !!, so a null item throws before any branch runs.
     */
    override fun convert(helper: BaseViewHolder, item: MulItem<*>?) {

        when (helper.itemViewType) {
            MulItem.HEADER -> {
                //头部数据
                if (item!!.t is ShoppingCartInfoVO) {
                    val headBean = item.t as ShoppingCartInfoVO
                    // A null shopName throws here instead of showing an empty header.
                    helper.setText(R.id.cart_shop_name_tv, headBean.shopName!!)
                }
            }
            MulItem.CONTENT -> {
                //商品数据
                if (item!!.t is CartCommodityVO) {
                    val checkBox = helper.getView<View>(R.id.one_buy_checkbox)
                    // The checkbox is hidden on every goods row, so rows in this adapter cannot be
                    // selected.
                    checkBox!!.visibility = View.GONE
                    helper.setText(R.id.goods_title, (item.t as CartCommodityVO).commodityName!!)
                    // The price is appended in its string form, so a price of 12.5 shows as "¥
                    // 12.5".
                    helper.setText(R.id.goods_money, "¥  " + (item.t as CartCommodityVO).commodityPrice)
                    // A count of 3 shows as "X 3".
                    helper.setText(R.id.goods_count_tv, "X " + (item.t as CartCommodityVO).commodityCount.toString())
                    (item.t as CartCommodityVO).imgUrl?.let { LoadImageUtil.loadImage(mContext!!, helper.itemView.findViewById<ImageView>(R.id.cart_goods_iv), it) }
                }
            }
            MulItem.FOOTER -> {
                //尾部数据
                if (item!!.t is OderPayInfo) {
                    helper.setText(R.id.cart_submitmoney_tv, "小计 ¥  " + (item.t as OderPayInfo).totalPrice)
                    // A num of 4 shows as "共4件商品".
                    helper.setText(R.id.cart_goods_num_tv, "共" + (item.t as OderPayInfo).num + "件商品")
                }
            }
        }
    }
}
