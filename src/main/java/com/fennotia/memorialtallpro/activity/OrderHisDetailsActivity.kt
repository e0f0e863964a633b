/*
 * Shows a finished room order from its intent extras: the paid or unpaid status, the order number,
 * one line per room with its dates, and the total. For an unpaid order the pay button starts
 * PayforActivity for a result under request code 102. When that payment comes back as RESULT_OK,
 * this page returns RESULT_OK to its own caller and closes.
 */
package com.fennotia.memorialtallpro.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.model.OderDetailBean
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import kotlinx.android.synthetic.main.activity_order_his_details.*
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

/**
 * A room order (DATA) with its number (ORDERID); while it is unpaid (IS_PAYED false) it can be paid
 * through PayforActivity, and a completed payment is handed back as RESULT_OK.
 */
class OrderHisDetailsActivity : SwipeBackActivity() {
    /**
     * These are the intent extra keys that a caller must use to fill this page.
     */
    companion object {
        const val DATA = "data"
        const val ORDERID = "orderId"
        const val IS_PAYED = "isPayed"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_his_details)
        title_text.text = "订单详情"
        tittle_back.visibility = View.VISIBLE
        tittle_back.imageResource = R.drawable.icon_back_white_32
        tittle_back.onClick { finish() }
        // A missing ORDERID extra appears as "null" in the order number. A DATA extra of another
        // type is cast to null, which leaves the room list empty and shows the total as "null". A
        // missing IS_PAYED counts as unpaid.
        val orderId = intent.getStringExtra(ORDERID)
        val data = intent.getSerializableExtra(DATA) as? OderDetailBean.OrderInfo
        val isPayed = intent.getBooleanExtra(IS_PAYED, false)
        his_order_status.text = if (isPayed) "已付款" else "待付款"
        his_order_no.text = "订单号：$orderId"
        // Each room gets one line, for example "大床房 101  2019-01-01 ~ 2019-01-02". A null type
        // name or room number becomes an empty string.
        his_order_rooms.text = data?.orderInfoList?.joinToString("\n") {
            "${it.roomTypeName ?: ""} ${it.roomNo ?: ""}  ${it.startDate} ~ ${it.endDate}"
        }
        his_order_amount.text = "总计：¥ ${data?.amount}"
        his_order_pay.visibility = if (isPayed) View.GONE else View.VISIBLE
        his_order_pay.onClick {
            // The order number is sent as "outTradeCode" and the amount as "sum". Request code 102
            // must match the check in onActivityResult.
            startActivityForResult<PayforActivity>(102, "outTradeCode" to orderId, "sum" to data?.amount)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed payment leaves this page open, and its result stays unset.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
