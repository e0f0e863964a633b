/*
 * Drives a home-page list of MulItem entries, where the item type picks the layout (header or
 * content) registered in init. The content is filled according to the runtime class of the payload
 * t. Data sets an image and a title, GoodsBean sets only a category name, and GoodsDetailData sets
 * a picture, a name and a price.
 */
package com.fennotia.memorialtallpro.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.model.Data
import com.fennotia.memorialtallpro.model.GoodsBean
import com.fennotia.memorialtallpro.model.GoodsDetailBean
import com.fennotia.memorialtallpro.model.MulItem
import com.fennotia.memorialtallpro.util.LoadImageUtil

class FirstPageContentAdapter(data: List<MulItem<Any>>) : BaseMultiItemQuickAdapter<MulItem<Any>, BaseViewHolder>(data) {

    /**
     * The library maps each itemType to the layout registered here, so every type used in the data
     * needs an entry before binding.
     */
    init {
        //绑定 layout
        addItemType(MulItem.HEADER, R.layout.jinping_heard_item)
        addItemType(MulItem.CONTENT, R.layout.jinping_content_item)
    }

    override fun convert(helper: BaseViewHolder, item: MulItem<Any>?) {
        var View = helper.itemView;
        // Registers the row's root view id as a child click target, so taps anywhere on the row
        // reach the child click listener.
        helper.addOnClickListener(View.id);
        val viewType = item?.itemType;
        when (viewType) {
            MulItem.HEADER -> {

            }
            MulItem.CONTENT -> {

            }
            else -> {

            }
        }
        val viewData = item?.t;
        // Payloads of any other class leave the recycled row's views as they were last bound.
        when (viewData) {
            is Data -> {
                // Without a url only the title changes, and img_type keeps whatever image the
                // recycled view last held.
                if (viewData.url != null) {
                    LoadImageUtil.loadImage(mContext!!, helper.itemView.findViewById<ImageView>(R.id.img_type), viewData.url!!)
                }
                helper.itemView.findViewById<TextView>(R.id.tv_name).text = viewData.title
            }
            is GoodsBean -> helper.itemView.findViewById<TextView>(R.id.tv_name).text = viewData.typeCategory
            is GoodsDetailBean.GoodsDetailData -> {
                LoadImageUtil.loadImage(mContext!!, helper.itemView.findViewById<ImageView>(R.id.img_type), viewData.picture!!)
                helper.itemView.findViewById<TextView>(R.id.tv_name).text = viewData.name
                // The price is prefixed with the yuan sign, so a price of 12.5 is shown as "¥
                // 12.5".
                helper.itemView.findViewById<TextView>(R.id.tv_price).text = "¥ ${viewData.price}"
            }
        }
    }
}
