/*
 * Shows saved shops from CollectionShop items. It hides the buy button and fills the image, name,
 * remark and collection time.
 */
package com.fennotia.memorialtallpro.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.model.CollectionShop
import com.fennotia.memorialtallpro.util.LoadImageUtil

class MyCollectionAdapter(layoutId: Int, la:List<Any>) : BaseQuickAdapter<Any, BaseViewHolder>(layoutId, la) {
    var itemList= la
    override fun convert(helper: BaseViewHolder, item: Any?) {
        if (item is CollectionShop) {
            LoadImageUtil.loadImage(mContext!!, helper!!.itemView.findViewById(R.id.mall_iv_show), item.imgUrl!!)
                helper!!.itemView.findViewById<TextView>(R.id.mall_tv_add_buy).visibility = View.GONE
                helper!!.itemView.findViewById<TextView>(R.id.mall_tv_name).text = item.shopName
                // An empty or null remark leaves the intro with its layout or recycled text.
                if (item.remark != "" && item.remark != null) helper!!.itemView.findViewById<TextView>(R.id.mall_tv_intro).text = item.remark
                helper!!.itemView.findViewById<TextView>(R.id.mall_tv_time).text = item.collectionTime
        }
    }
    /**
     * Returns the plain size of itemList in place of the base adapter's count. Reassigning
     * itemList changes this count but not the list the base adapter binds from.
     */
    override fun getItemCount(): Int {
        return itemList.size;
    }
}
