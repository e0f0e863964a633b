package com.fennotia.memorialtallpro.activity

import android.view.View

import kotlinx.coroutines.experimental.CoroutineScope

import org.jetbrains.anko.alert

/**
 * Installed as a click handler: goods orders get an alert, other orders get the cancel dialog
 * depending on their status.
 */
internal class OrderDetailActivityInitListener(private val activity: OrderDetailActivity) : (CoroutineScope, View?) -> Unit {
    override fun invoke(scope: CoroutineScope, view: View?) {
        if (activity.isGoods) {
            activity.alert {
            }.show()
        } else {
            // lData must be set here, or the !! throws. Statuses 0 to 3 all open the same dialog,
            // and any other status does nothing.
            when (activity.lData!!.orderStatus) {
                0 -> {
                    activity.showOrderCancelDialog()
                }
                1 -> {
                    activity.showOrderCancelDialog()
                }
                2, 3 -> {
                    activity.showOrderCancelDialog()
                }
            }
        }
    }
}
