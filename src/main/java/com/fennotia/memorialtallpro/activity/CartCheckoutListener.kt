/*
 * Coroutine click handler for cart checkout: it dismisses the cart dialog, then starts
 * OrderCommitActivity for a result under request code 101.
 */
package com.fennotia.memorialtallpro.activity

import android.app.Dialog
import android.view.View
import kotlinx.coroutines.experimental.CoroutineScope
import org.jetbrains.anko.startActivityForResult

internal class CartCheckoutListener(private val activity: StoreAndRestaurantDetailActivity, private val dialogCart: Dialog) {
    suspend fun CoroutineScope.invoke(it: View?) {
        dialogCart.dismiss()
        // The total from sumPrice is converted to Float before it is put into the extras.
        val sum = activity.sumPrice().toFloat()
        activity.startActivityForResult<OrderCommitActivity>(101, "goodsList" to arrayListOf(activity.setShopCartInfo()), "sum" to sum)
    }

}
