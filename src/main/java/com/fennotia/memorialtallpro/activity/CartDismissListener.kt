/*
 * Coroutine click handler that only dismisses the cart dialog it was built with.
 */
package com.fennotia.memorialtallpro.activity

import android.app.Dialog
import android.view.View
import kotlinx.coroutines.experimental.CoroutineScope

internal class CartDismissListener(private val dialogCart: Dialog) {
    suspend fun CoroutineScope.invoke(it: View?) {
        dialogCart.dismiss()
    }

}
