/*
 * Binds cart rows in a list adapter. Each StoreAndRestaurantData item fills the goods name,
 * specification and count fields. It also registers the row's long click and the minus and add
 * buttons, so the adapter's listeners receive those taps.
 */
package com.fennotia.memorialtallpro.adapter

import android.support.v7.widget.AppCompatEditText
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.model.StoreAndRestaurantData

class StoreCartAdapter(var layoutId: Int, ls: List<Any>) : BaseQuickAdapter<Any, BaseViewHolder>(layoutId, ls) {

    override fun convert(helper: BaseViewHolder, item: Any?) {
        // Items of any other type are left unbound, so a recycled row keeps whatever it showed
        // before.
        if (item is StoreAndRestaurantData) {
            helper.addOnLongClickListener(helper.itemView.id)
            helper.addOnClickListener(R.id.minus)
            helper.addOnClickListener(R.id.add)

            helper.itemView.findViewById<TextView>(R.id.dialog_cart_goodsName).text = item.commodityName
            helper.itemView.findViewById<TextView>(R.id.dialog_cart_specification).text = item.size
            // The count is shown as text, e.g. a buyCount of 3 becomes "3". Edits to this field
            // are not read back here.
            helper.itemView.findViewById<AppCompatEditText>(R.id.dialog_count).setText(item.buyCount.toString() + "")
        }
    }
}
