/*
 * Shows one venue-lease order and lets the user pay, cancel or delete it. The order id arrives in
 * a serialized "hisdata" intent extra, and the screen fetches the full order from the server.
 * Every request goes through OkHttpUtil with this activity as the callback, and onSuccess branches
 * on the request URL. Each successful reply re-renders the views from fieldLeaseDetailData.
 * Payment calls Alipay's PayTask on a worker thread and sends the result back through MyHandler on
 * the main thread, which marks the order paid and re-renders.
 */
package com.fennotia.memorialtallpro.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.alipay.sdk.app.PayTask
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.model.FieldLeaseDetailData
import com.fennotia.memorialtallpro.model.FieldLeaseHisData
import com.fennotia.memorialtallpro.model.ObjectBean
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ToolUtils
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.wisdomhotel.aps.AuthResult
import com.wisdomhotel.aps.PayResult

import java.lang.ref.WeakReference

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements HttpCallBackInter so that one onSuccess receives the replies to all four order
 * requests this screen sends.
 */
class FieldLeaseDetailActivity : SwipeBackActivity(), HttpCallBackInter {

    /**
     * Set in initData. deleteOrder and rePayFor read the logged-in user's regUserId from it.
     */
    private var appContext: ApplicationMemorial? = null
    /**
     * Stays null until the detail request succeeds. The cancel and delete listeners, and the pay
     * result handler, dereference it with !!, so they assume the detail request has already
     * completed.
     */
    private var fieldLeaseDetailData: FieldLeaseDetailData? = null
    /**
     * Comes from the "hisdata" extra. It supplies the orderId for the first request and the
     * buildingId for repayment.
     */
    private var buildHisData: FieldLeaseHisData.BuildHisData? = null
    /**
     * Created when the activity is constructed on the main thread, so its messages are handled
     * there.
     */
    private val handler = MyHandler(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fieldorderdetail)
        initData()
        initViewListener()
    }

    /**
     * Sets the title and reads the order summary, then starts loading the order. A missing
     * "hisdata" extra fails the cast, and a null orderId fails the !! in getContent.
     */
    fun initData() {
        appContext = application as ApplicationMemorial
        val titleText = findViewById<TextView>(R.id.title_text)!!
        titleText.setText("订单详情")
        buildHisData = intent.getSerializableExtra("hisdata") as FieldLeaseHisData.BuildHisData
        getContent()
    }

    private fun getContent() {
        OkHttpUtil.onRequestData(this, "/culture_api/menu/findOrderInfoById.htm", "", mapOf("orderId" to buildHisData!!.orderId!!), this)
    }

    /**
     * The requestUrl must match one of the strings below exactly. A reply for any other URL is
     * ignored.
     */
    override fun onSuccess(result: String, requestUrl: String) {
        when (requestUrl) {
            "/culture_api/menu/findOrderInfoById.htm"//订单详情
            -> {
                fieldLeaseDetailData = ZDevBeanUtils.json2Bean(result, FieldLeaseDetailData::class.java)
                // Views are filled only when the header state is "0000". Any other state leaves
                // the views as they were laid out.
                if (fieldLeaseDetailData!!.header!!.state == "0000") {
                    addTextToView(fieldLeaseDetailData!!.data!!)
                }
            }
            "/culture_api/menu/orderRepay.htm"//订单支付
            -> {
                try {
                    val jsonObject = JSONObject(result)
                    val info = jsonObject.getString("data")
                    // The "data" string of the reply is passed unchanged to Alipay as the order
                    // info for payment.
                    payV2(info)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
            "/culture_api/menu/cancelOrder.htm"//取消订单
            -> {
                val header = ZDevBeanUtils.json2Bean(result, ObjectBean::class.java).header
                if (header?.state == "0000") {
                    // The order is not fetched again. The status is set to 3 locally and the views
                    // are redrawn, which turns the cancel button into the delete button and hides
                    // the pay button.
                    fieldLeaseDetailData!!.data!!.status = 3
                    addTextToView(fieldLeaseDetailData!!.data!!)
                    setResult(Activity.RESULT_OK)
                } else {
                    Toast.makeText(this, header?.msg, Toast.LENGTH_SHORT).show()
                }
            }
            "/culture_api/menu/delRoomOrder.htm"//删除订单
            -> {
                try {
                    val `object` = JSONObject(result)
                    val header = `object`.getJSONObject("header")
                    if (header.getString("state") == "0000") {
                        // RESULT_OK tells the calling screen that the order list changed, and
                        // finish closes this screen because the order no longer exists.
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        Toast.makeText(this, header.getString("msg"), Toast.LENGTH_SHORT).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }
    }

    override fun onError(response: Response<String>?) {

    }

    override fun onJsonError(result: String, requestUrl: String) {

    }


    /**
     * Writes every field of the order into its label, then uses status to pick the status text,
     * the button labels and which buttons are visible. The click listeners read those labels back,
     * so this method also decides which action each button performs.
     */
    @SuppressLint("SetTextI18n")
    private fun addTextToView(data: FieldLeaseDetailData.BuildDetailData) {
        findViewById<TextView>(R.id.field_orderdetail_building)!!.text = "租赁场所：" + data.buildingName + "  " + data.roomName
        findViewById<TextView>(R.id.field_orderdetail_contacts)!!.text = "联系人：" + data.userName
        findViewById<TextView>(R.id.field_orderdetail_building_type)!!.text = "场所类型：" + data.roomTypeName

        val createTime = data.createTime
        if (createTime != null) {
            createTime.substring(0, createTime.lastIndexOf(":"))
        }
        findViewById<TextView>(R.id.field_orderdetail_createdate)!!.text = "创建时间：" + createTime!!
        findViewById<TextView>(R.id.field_orderdetail_orderid)!!.text = "订单号：" + data.orderId

        val startTime = data.startTimeStr
        if (startTime != null) {
            startTime.substring(0, startTime.lastIndexOf(":"))
        }
        val endTime = data.endTimeStr
        if (endTime != null) {
            endTime.substring(0, endTime.lastIndexOf(":"))
        }
        // The booking range is built from startTime and endTime, each formatted with the pattern
        // yyyy-MM-dd HH:mm and joined by a slash.
        findViewById<TextView>(R.id.field_orderdetail_ordertime)!!.text = "预约时间：" + ToolUtils.getCurrentDatetimeMinut(data.startTime!!, "yyyy-MM-dd HH:mm") + "/" + ToolUtils.getCurrentDatetimeMinut(data.endTime!!, "yyyy-MM-dd HH:mm")
        findViewById<TextView>(R.id.field_orderdetail_price)!!.text = "价格：¥　" + data.price
        findViewById<TextView>(R.id.field_orderdetail_phone)!!.text = "联系电话：" + data.mobile
        // Names in the comma-separated list are separated by five spaces, so "A,B" becomes "A
        // B". A null serviceNames throws at the !!.
        val serverStr = data.serviceNames!!.replace(",", "     ")
        findViewById<TextView>(R.id.field_orderdetail_server)!!.text = "增值服务：\n\n" + serverStr
        // Status 1 offers cancel and pay, 2 and 3 offer only delete, and 5 hides both buttons. Any
        // other value leaves the status text and the buttons in whatever state they were before.
        when (data.status) {
           1 -> {
                findViewById<TextView>(R.id.field_orderdetail_status)!!.text = "待付款"
               findViewById<TextView>(R.id.fieldorder_cancle)!!.text = "取消订单"
               findViewById<TextView>(R.id.fieldorder_repay)!!.text = "去付款"
               findViewById<TextView>(R.id.fieldorder_cancle)!!.visibility = View.VISIBLE
               findViewById<TextView>(R.id.fieldorder_repay)!!.visibility = View.VISIBLE
            }
            2 -> {
                findViewById<TextView>(R.id.field_orderdetail_status)!!.text = "已完成"
                findViewById<TextView>(R.id.fieldorder_cancle)!!.text = "删除订单"
                findViewById<TextView>(R.id.fieldorder_repay)!!.visibility = View.GONE
                findViewById<TextView>(R.id.fieldorder_cancle)!!.visibility = View.VISIBLE
            }
            3 -> {
                findViewById<TextView>(R.id.field_orderdetail_status)!!.text = "已取消"
                findViewById<TextView>(R.id.fieldorder_cancle)!!.text = "删除订单"
                findViewById<TextView>(R.id.fieldorder_repay)!!.visibility = View.GONE
                findViewById<TextView>(R.id.fieldorder_cancle)!!.visibility = View.VISIBLE
            }
            5 -> {
                findViewById<TextView>(R.id.field_orderdetail_status)!!.text = "已预订"
                findViewById<TextView>(R.id.fieldorder_cancle)!!.visibility = View.GONE
                findViewById<TextView>(R.id.fieldorder_repay)!!.visibility = View.GONE
            }
        }
    }

    /**
     * Button actions are chosen by the button's current text and not by a stored state. A click
     * before the first render does nothing, because the label does not yet match any of the
     * compared strings.
     */
    fun initViewListener() {
        findViewById<ImageView>(R.id.tittle_back)!!.setOnClickListener { finish() }
        findViewById<TextView>(R.id.fieldorder_repay)!!.setOnClickListener {
            // The pay button requests a new payment string only while it shows the status-1 label.
            if (findViewById<TextView>(R.id.fieldorder_repay)!!.text.toString() == "去付款") {
                rePayFor()
            }
        }
        findViewById<TextView>(R.id.fieldorder_cancle)!!.setOnClickListener {
            // The same button deletes or cancels depending on its label. Because cancel success
            // changes the label, a later click on it deletes.
            if (findViewById<TextView>(R.id.fieldorder_cancle)!!.text.toString() == "删除订单") {
                deleteOrder()
            }
            if (findViewById<TextView>(R.id.fieldorder_cancle)!!.text.toString() == "取消订单") {
                cancelOrder(fieldLeaseDetailData!!.data!!.orderId!!)
            }
        }
    }

    /**
     * The result is handled in the cancelOrder branch of onSuccess.
     */
    private fun cancelOrder(orderId: String) {
        OkHttpUtil.onRequestData(this, "/culture_api/menu/cancelOrder.htm", "", mapOf("orderId" to orderId), this)
    }

    /**
     * Needs both the user id and the loaded order id. If either is null, the !! throws before the
     * request is sent.
     */
    private fun deleteOrder() {
        OkHttpUtil.onRequestData(
                this, "/culture_api/menu/delRoomOrder.htm", "", mapOf("userId" to appContext!!.user!!.regUserId!!, "orderId" to fieldLeaseDetailData!!.data!!.orderId!!), this)
    }

    /**
     * The buildingId comes from the intent extra and the orderId from the loaded detail. paymentNo
     * is read from PayforActivity's outTradeNo.
     */
    private fun rePayFor() {
        OkHttpUtil.onRequestData(
                this, "/culture_api/menu/orderRepay.htm", "",
                mapOf("buildingId" to buildHisData!!.buildingId.toString(), "orderId" to fieldLeaseDetailData!!.data!!.orderId!!, "userId" to appContext!!.user!!.regUserId!!, "paymentNo" to PayforActivity.outTradeNo),
                this)
    }


    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map
     * is passed to the main thread as an SDK_PAY_FLAG message.
     */
    fun payV2(jsonObject: String) {
        val payRunnable = Runnable {
            val alipay = PayTask(this@FieldLeaseDetailActivity)
            val result = alipay.payV2(jsonObject, true)

            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            // Views can only be updated from the main thread, so the result goes through the
            // handler instead of being applied here.
            handler.sendMessage(msg)
        }

        // 必须异步调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return false
    }


    /**
     * Holds the activity only weakly, so a pending payment message does not keep a closed screen
     * in memory. Messages that arrive after the activity has been collected are dropped.
     */
    private class MyHandler(activity: FieldLeaseDetailActivity) : Handler() {
        internal var mActivity: WeakReference<FieldLeaseDetailActivity>

        init {
            mActivity = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = mActivity.get()
            if (activity != null) {
                if (msg.what == SDK_PAY_FLAG) {
                    //noinspection unchecked
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    payResult.result
                    // Only resultStatus decides the outcome. On any value other than "9000"
                    // nothing happens, with no toast and no change to the view.
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show()
                        // The order is marked completed locally, which hides the pay button and
                        // shows delete. RESULT_OK tells the caller to refresh.
                        activity.fieldLeaseDetailData!!.data!!.status = 2
                        activity.addTextToView(activity.fieldLeaseDetailData!!.data!!)
                        activity.setResult(Activity.RESULT_OK)
                    }
                } else if (msg.what == SDK_AUTH_FLAG) {
                    //noinspection unchecked
                    val authResult = AuthResult(msg.obj as Map<String, String>, true)
                    // Both the success and failure toasts show resultCode.
                    if (TextUtils.equals(authResult.resultCode, "9000")) {
                        Toast.makeText(activity,
                                "授权成功\n" + String.format("authCode:%s", authResult.resultCode), Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(activity,
                                "授权失败" + String.format("authCode:%s", authResult.resultCode), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * These are the message "what" codes that payV2 sends and MyHandler branches on.
     */
    companion object {
        private val SDK_PAY_FLAG = 2
        private val SDK_AUTH_FLAG = 3
    }
}
