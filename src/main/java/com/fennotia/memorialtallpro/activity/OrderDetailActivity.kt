package com.fennotia.memorialtallpro.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.widget.RelativeLayout
import com.fennotia.memorialtallpro.R
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.alert
import org.jetbrains.anko.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class OrderDetailActivity : Activity() {
    private fun  onOrderAction () {
        if(statusOrd == 0) {//待支付时，支付
            var payIntent = Intent(this, PayforActivity::class.java)
            payIntent.putExtra("flag", 2)
            payIntent.putExtra("orderNo", orderNo)
            payIntent.putExtra("sum", sum)
            payIntent.putExtra("isGoods", isGoods)
            // Request code 102 marks this payment launch when its result returns to this activity.
            startActivityForResult(payIntent, 102)
        } else {
            // When the order is not awaiting payment and is not goods, tapping does nothing.
            if (isGoods) {//确认收货
                alert {
                    // Inside alert, this is the AlertBuilder, not the activity, so the dialog
                    // content is added to the builder.
                    confirmReceiptDialog(this)
                }.show()
            }
        }
    }

    private fun confirmReceiptDialog(builder: AlertBuilder<*>) {
        builder.customView {
            relativeLayout {
                val title = textView {
                    id = R.id.id1
                    textSize = 16f
                    textColor = Color.BLACK
                    text = "提示"
                }.lparams(width = wrapContent, height = wrapContent) {
                    leftMargin = dip(10)
                    addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    padding = dip(10)
                }
                val mess = textView {
                    id = R.id.id2
                    textSize = 14f
                    textColor = resources.getColor(R.color.s212121)
                    text = "是否确认收货?"
                }.lparams(width = wrapContent, height = wrapContent) {
                    topMargin = dip(10)
                    // The message sits below the title and starts at its right edge, so the title
                    // must keep id1 for these rules to resolve.
                    addRule(RelativeLayout.RIGHT_OF, R.id.id1)
                    addRule(RelativeLayout.BELOW, R.id.id1)
                    padding = dip(10)
                }
            }
            // Only the positive button confirms receipt. The negative button just dismisses the
            // dialog.
            builder.positiveButton("确认") { confirmOrder() }
            builder.negativeButton("取消") { }
        }
    }

    private fun deleteOrCancelDialog(builder: AlertBuilder<*>) {
        builder.customView {
            relativeLayout {
                val title = textView {
                    id = R.id.id1
                    textSize = 16f
                    textColor = Color.BLACK
                    text = "提示"
                }.lparams(width = wrapContent, height = wrapContent) {
                    leftMargin = dip(10)
                    addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    padding = dip(10)
                }
                val mess = textView {
                    id = R.id.id2
                    textSize = 14f
                    textColor = resources.getColor(R.color.s212121)
                    var text_ord: String
                    // Throws if goodsData.data is null when the dialog is built. Statuses 0 and 1
                    // both ask to cancel; every other status asks to delete.
                    when (goodsData.data!!.orderStatus) {
                        0 -> text_ord = "是否取消订单?"
                        1 -> text_ord = "是否取消订单?"
                        else -> text_ord = "是否删除订单?"
                    }
                    text = text_ord
                }.lparams(width = wrapContent, height = wrapContent) {
                    topMargin = dip(10)
                    addRule(RelativeLayout.RIGHT_OF, R.id.id1)
                    addRule(RelativeLayout.BELOW, R.id.id1)
                    padding = dip(10)
                }
            }
            // A single handler serves both cancel and delete. The prompt text above is the only
            // thing that differs by status.
            builder.positiveButton("确认") { deleteAndCancelOrder() }
            builder.negativeButton("取消") { }
        }
    }
}
