package com.fennotia.memorialtallpro.activity

import android.content.DialogInterface

import com.fennotia.memorialtallpro.R

import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.below
import org.jetbrains.anko.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

/**
 * Fills the dialog's custom view with a title and a prompt whose text depends on the order status.
 */
internal class OrderDetailActivityCancelDialogBuilder(private val activity: OrderDetailActivity) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.customView {
            relativeLayout {
                textView("提示") {
                    id = R.id.id1
                    textSize = 15f
                    setTextColor(resources.getColor(R.color.s212121))
                }.lparams(wrapContent, wrapContent) {
                    // padding is applied to the enclosing relative layout
                    setPadding(dip(10), dip(10), dip(10), dip(10))
                    topMargin = dip(10)
                    alignParentLeft()
                    alignParentTop()
                }

                // Status 0 asks to cancel and every other status asks to delete, yet both confirm
                // through orderCancle.
                val content = when (activity.lData!!.orderStatus) {
                    0 -> {
                        "是否取消订单"
                    }
                    else -> {
                        "是否删除订单"
                    }
                }

                textView(content) {
                    id = R.id.id2
                    textSize = 13f
                    setTextColor(resources.getColor(R.color.s212121))
                }.lparams(wrapContent, wrapContent) {
                    // This sets the relative layout's padding again with the same values as the
                    // title block.
                    setPadding(dip(10), dip(10), dip(10), dip(10))
                    topMargin = dip(10)
                    // This relies on the title's id being set above; otherwise the prompt overlaps
                    // the title.
                    below(R.id.id1)
                }
            }

            builder.positiveButton("确认") {
                activity.orderCancle()
            }

            builder.negativeButton("取消") {

            }
        }
    }
}
