/*
 * Reacts to taps on the add and minus buttons of a cart row by changing that row's buyCount in
 * activity.goodsAddList. After each change it refreshes the checkout button text in the cart view
 * and the activity's bottom price from sumPrice. It then redraws the row and writes the item to
 * the cart table for the current user and shop. The buyCount ref is shared with the caller and is
 * overwritten from the row's item before each change.
 */
package com.fennotia.memorialtallpro.activity

import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.db.BookSqliteDatabase
import com.fennotia.memorialtallpro.model.StoreAndRestaurantData
import kotlin.jvm.internal.Ref

/**
 * Handles the add and minus buttons in the cart list, keeping each item's count between 1 and 99999.
 */
internal class CartItemClickListener(private val activity: StoreAndRestaurantDetailActivity, private val buyCount: Ref.IntRef, private val viewCart: View) : (BaseQuickAdapter<*, *>, View, Int) -> Unit {
    override fun invoke(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        when (view.id) {
            R.id.add -> if (buyCount.element >= 99999) {
                val toast = Toast.makeText(activity, "不能再多了", Toast.LENGTH_SHORT)
                toast.show()
                toast.show()
            } else {
                // The ref is reloaded from the row's stored count so the increment starts there;
                // for example, a stored 3 becomes 4 and is written back.
                buyCount.element = (activity.goodsAddList[i] as StoreAndRestaurantData).buyCount
                buyCount.element++
                (activity.goodsAddList[i] as StoreAndRestaurantData).buyCount = buyCount.element
                // Both price labels are refreshed only after the new count is stored on the item.
                viewCart.findViewById<TextView>(R.id.person_done).text = "结算（¥ " + activity.sumPrice() + "）"
                activity.findViewById<TextView>(R.id.bottom_price).text = "¥ " + activity.sumPrice()
                activity.cartFoodsAdapter.notifyItemChanged(i)
                // Persists the changed item; the !! calls throw if there is no user or no
                // regUserId.
                BookSqliteDatabase.getInstance(activity).insertGoodsCart(activity.applicationMemorial.user!!.regUserId!!, activity.goodsAddList[i], activity.shopId)
            }
            R.id.minus -> {
                buyCount.element = (adapter.getItem(i) as StoreAndRestaurantData).buyCount
                // A count of 1 is the floor, so minus at 1 only shows a toast and changes nothing.
                if (buyCount.element == 1) {
                    val toast = Toast.makeText(activity, "不能再少了", Toast.LENGTH_SHORT)
                    toast.show()
                    toast.show()
                } else {
                    buyCount.element = (activity.goodsAddList[i] as StoreAndRestaurantData).buyCount
                    // For example, a stored 5 drops to 4 and is written back before the labels,
                    // row and database are updated.
                    buyCount.element--
                    (activity.goodsAddList[i] as StoreAndRestaurantData).buyCount = buyCount.element
                    viewCart.findViewById<TextView>(R.id.person_done).text = "结算（¥ " + activity.sumPrice() + "）"
                    activity.findViewById<TextView>(R.id.bottom_price).text = "¥ " + activity.sumPrice()
                    activity.cartFoodsAdapter.notifyItemChanged(i)
                    BookSqliteDatabase.getInstance(activity).insertGoodsCart(activity.applicationMemorial.user!!.regUserId!!, activity.goodsAddList[i], activity.shopId)
                }
            }
        }
    }
}
