/*
 * Shows store or restaurant goods rows with a name, size, price and image. It binds only when the
 * item is StoreAndRestaurantData and the adapter was created with adapter_goodslist.
 */
package com.fennotia.memorialtallpro.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.model.StoreAndRestaurantData
import com.fennotia.memorialtallpro.util.LoadImageUtil

/**
 *
 * FileName:          com.fennotia.memorialtallpro.adapter.GoodsListAdapter
 *
 */
class GoodsListAdapter(val layoutId: Int, lAny: List<Any>) : BaseQuickAdapter<Any, BaseViewHolder>(layoutId, lAny) {
    override fun convert(helper: BaseViewHolder, item: Any?) {
        helper.addOnClickListener(helper.itemView.id)
        // Any other layout id or item type leaves the row as inflated, apart from the click
        // registration above.
        if (item is StoreAndRestaurantData && layoutId == R.layout.adapter_goodslist) {
            val businessData = item
            helper.itemView.apply {
                findViewById<TextView>(R.id.main_fist_list2_tittle).text = businessData.commodityName
                findViewById<TextView>(R.id.main_fist_list2_des).text = businessData.size
                // The price goes through a string template, so it shows in its default toString
                // form.
                findViewById<TextView>(R.id.main_fist_list2_textView3).text = "${businessData.price}"
                val imgUrl = businessData.imgUrl
                // The image is loaded only when imgUrl is non-null.
                if (imgUrl != null){
                    LoadImageUtil.loadImage(mContext!!,findViewById(R.id.main_fist_list2_image),imgUrl)
                }
            }
        }
    }
}
