/*
 * Shows one status tab of the user's orders in a RecyclerView, loads them from the server, and
 * lets the user pay, comment, view details, cancel, refund or delete a row. The tab number comes
 * from the "checkedId" argument, and requestData turns it into a state filter. Every reply arrives
 * in onSuccess and is routed by its request path. Row actions that need confirmation go through
 * onCancelOrder or onOrderDelete, which store doSth and position before opening a dialog;
 * confirming it calls notifyPositive, which sends the request and keeps the row in actOrder.
 * Screens started with request code 101 that return RESULT_OK trigger a full reload, and MyHandler
 * turns a payment result message into a detail screen or a toast.
 */
package com.fennotia.memorialtallpro.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.activity.CommentWriteActivity
import com.fennotia.memorialtallpro.activity.LoginActivity
import com.fennotia.memorialtallpro.activity.OrderDetailActivity
import com.fennotia.memorialtallpro.activity.PayforActivity
import com.fennotia.memorialtallpro.adapter.OrderAdapter
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.constants.HttpResponsCode
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.iter.InterOnPositive
import com.fennotia.memorialtallpro.model.ObjectBean
import com.fennotia.memorialtallpro.model.OrderEO
import com.fennotia.memorialtallpro.model.OrderTotal
import com.fennotia.memorialtallpro.util.AlertUtil
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.view.HorizontalDividerItemDecoration
import com.fennotia.memorialtallpro.view.Titanic
import com.fennotia.memorialtallpro.view.TitanicTextView
import com.wisdomhotel.aps.PayResult
import java.lang.ref.WeakReference
import org.jetbrains.anko.alert
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.below
import org.jetbrains.anko.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.support.v4.startActivityForResult
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView

/**
 * description：订单列表模板类
 */
class FragOrderTemplate : Fragment(), HttpCallBackInter, InterOnPositive {
    /**
     * Tab number read from the arguments in initData. requestData maps it to the server's state
     * filter: for example 3 becomes "1", and any value outside 1 to 5 becomes "0".
     */
    private var checkedId: Int = 0
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Set in onCreateView. Every view lookup below goes through it with !!, so onCreateView must
     * run before any of those lookups.
     */
    private var viewRoot: View? = null
    /**
     * Set in initData. Its user's regUserId is sent with every request made here.
     */
    private var appl: ApplicationMemorial? = null
    /**
     * The same list instance is passed to OrderAdapter, so code here changes it in place and then
     * calls notifyDataSetChanged. Because it holds Any, rows are cast to OrderEO before use.
     */
    internal val orderList = java.util.ArrayList<Any>() //所有类型订单集合
    internal var orderAdapter: OrderAdapter? = null
    /**
     * The state filter last chosen by requestData. It is an empty string for tab 1.
     */
    private var orderStatus: String? = null//订单的状态
    /**
     * transactionCode of the row last opened for payment or details. MyHandler reads it to open
     * the detail screen after a payment.
     */
    private var orderNo: String? = null //订单流水号
    /**
     * Row index of the action waiting for confirmation. It is written together with doSth and read
     * in notifyPositive.
     */
    var position: Int = 0
    /** The order a confirmed delete, cancel or refund was sent for; its reply acts on this row. */
    private var actOrder: OrderEO? = null
    /**
     * Pending dialog action: 1 is delete and 2 is cancel or refund. notifyPositive does nothing
     * for any other value, including the starting 0.
     */
    private var doSth = 0
    /**
     * Receives payment result messages; see MyHandler.
     */
    internal var handler = MyHandler(this)

    /**
     * 对话框确认按钮。参数为输入框里的内容
     * @param contentValue
     */
    override fun writeSthPositive(contentValue: String) {

    }

    /**
     * doSth and position are set together by onCancelOrder or onOrderDelete just before the dialog
     * opens. This callback reads both, so a second tap that opens another dialog replaces the
     * pending action and row. The confirmed row is kept in actOrder for the reply.
     */
    override fun notifyPositive() {
        // doSth picks the request. The URL sent also decides which branch of onSuccess handles the
        // reply.
        when (doSth) {
            1 ->//删除
            {
                // The row object is captured now because position can change before the reply
                // arrives. The reply handlers work on actOrder, not on position.
                actOrder = orderList.get(position) as OrderEO
                // Delete is sent by orderId, and the reply reaches deleteOrder through onSuccess.
                OkHttpUtil.onRequestData(context!!, "/culture_api/shoppingcartorder/delorder.htm", null,
                        mapOf("regUserId" to appl!!.user!!.regUserId!!, "accessId" to "10000001",
                                "orderId" to actOrder!!.orderId!!), this)
            }
            2 //取消
            -> {
                val item = orderList.get(position) as OrderEO //订单实体
                actOrder = item
                val url: String
                val map: Map<String, String>
                // Only stateId 1 leads to a refund. Every other state, 0 included, sends a cancel
                // request keyed by the row's transactionCode.
                when (item.stateId) {
                    1//已付款- 退款操作
                    -> {
                        // payType 0 uses the first refund endpoint with the keys out_request_no
                        // and out_trade_no. Any other payType uses the second endpoint, whose keys
                        // are outRefundNo and transactionCode. Both send totalPrice converted with
                        // toString.
                        if (item.payType == 0) {
                            url = "/culture_api/shoppingcartorder/tradeRefound.htm"  //支付宝退款

                            map = mapOf("orderId" to item.orderId!!,
                                    "out_request_no" to PayforActivity.outTradeNo,//退款流水号
                                    "refund_amount" to item.totalPrice.toString(),
                                    "regUserId" to appl!!.user!!.regUserId!!,
                                    "accessId" to "10000001",
                                    "out_trade_no" to item.transactionCode!!)
                        } else {
                            url = "/culture_api/shoppingcartorder/tradeRefoundWeixin.htm"  //微信退款

                            map = mapOf("orderId" to item.orderId!!,
                                    "outRefundNo" to PayforActivity.outTradeNo,//退款流水号
                                    "refund_amount" to item.totalPrice.toString(),
                                    "regUserId" to appl!!.user!!.regUserId!!,
                                    "accessId" to "10000001",
                                    "transactionCode" to item.transactionCode!!)
                        }
                    }
                    else//未付款等其他状态- 取消订单
                    -> {
                        url = "/culture_api/shoppingcartorder/cancelOrderByTransactionCode.htm"  //取消订单
                        map = mapOf("regUserId" to appl!!.user!!.regUserId!!,
                                "accessId" to "10000001",
                                "transactionCode" to item.transactionCode!!) //订单序列号
                    }
                }
                // One send covers all three branches. Its url is matched exactly in onSuccess,
                // which chooses the refund or cancel reply branch.
                OkHttpUtil.onRequestData(context!!, url, null,
                        map, this)
            }
        }
    }

    /**
     * 订单退款
     *
     */
    private fun orderSearchRefund(p: Int) {

    }

    /**
     * requestUrl is matched against the literal paths passed to OkHttpUtil.onRequestData. A path
     * that matches no branch does nothing.
     */
    override fun onSuccess(result: String, requestUrl: String) {
        when (requestUrl) {
            "/culture_api/shoppingcartorder/findShoppingCartOrderByRegUserId.htm" -> {//获取列表
                // The loading view is hidden before parsing, so it stays hidden even if parsing
                // throws below.
                val titanic = viewRoot!!.findViewById<TitanicTextView>(R.id.titanic)
                titanic.visibility = View.GONE
                try {
                    //获取Token过期标识， 只有重新登录才能获取新的Token
                    val objectBean = ZDevBeanUtils.json2Bean<ObjectBean<OrderTotal>>(result, ObjectBean::class.java)
                    val header = objectBean.header!!
                    if (header.state != "0000") {//重新登录， 获取新的Token
                        Toast.makeText(context, "Token已过期", Toast.LENGTH_SHORT).show()
                        // After logout the login screen opens with request code 101. A RESULT_OK
                        // from it clears the list and reloads this tab in onActivityResult.
                        appl!!.logout()//系统重新登录
                        val intent = Intent(activity, LoginActivity::class.java)
                        startActivityForResult(intent, 101)
                        return
                    }
                    // The same text is parsed again as OrderTotal to read the rows. If data is
                    // null or empty, nothing is added.
                    val orderTotal = ZDevBeanUtils.json2Bean(result, OrderTotal::class.java)
                    val data = orderTotal.data
                    if (data != null && data.size != 0) {
                        // Results are appended, not replaced. Callers must clear orderList before
                        // calling requestData, as initData, the refresh listener and
                        // onActivityResult do, or rows will be duplicated.
                        orderList.addAll(data)
                    }
                    // The adapter is notified even when nothing was added, so it redraws after the
                    // list was cleared.
                    orderAdapter!!.notifyDataSetChanged()
                    // An empty list shows the empty message and returns, leaving the view visible.
                    // Otherwise the view is hidden below.
                    if (orderList.isEmpty()) {
                        viewRoot!!.findViewById<TitanicTextView>(R.id.titanic).visibility = View.VISIBLE
                        viewRoot!!.findViewById<TitanicTextView>(R.id.titanic).text = "暂无订单"
                        return
                    }
                    viewRoot!!.findViewById<TitanicTextView>(R.id.titanic).visibility = View.GONE
                } catch (e: Exception) {
                    // A parse failure is only logged. Whatever the list held before is kept, and
                    // the loading view stays hidden.
                    Log.e("orderTemp", e.message)
                }
            }
            "/culture_api/shoppingcartorder/delorder.htm" -> {//删除订单
                deleteOrder(result)
            }
            "/culture_api/shoppingcartorder/cancelOrderByTransactionCode.htm" -> {//取消订单
                val objectBean = ZDevBeanUtils.json2Bean<ObjectBean<Any>>(result, ObjectBean::class.java)
                val header = objectBean.header!!
                // On success, actOrder's stateId is set to 7. The row stays in the list, so the
                // adapter shows it with its new state.
                if (header.state.equals(HttpResponsCode.SUCCESS)) {//服务器取消成功
                    actOrder!!.stateId = 7
                }
                // This branch removes no rows, so the list is empty here only if it was empty
                // before the cancel.
                if (orderList.isEmpty()) {
                    viewRoot!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                    viewRoot!!.findViewById<TitanicTextView>(R.id.titanic).visibility = View.VISIBLE
                    viewRoot!!.findViewById<TitanicTextView>(R.id.titanic).text = "暂无订单"
                }
                // The adapter is notified so it shows the changed stateId of actOrder.
                orderAdapter!!.notifyDataSetChanged()
            }
            "/culture_api/shoppingcartorder/tradeRefound.htm", "/culture_api/shoppingcartorder/tradeRefoundWeixin.htm" -> {//退款功能
                val objectBean = ZDevBeanUtils.json2Bean<ObjectBean<Any>>(result, ObjectBean::class.java)
                val header = objectBean.header!!
                // A successful refund sets stateId to 5 on the row that was confirmed.
                if (header.state.equals(HttpResponsCode.SUCCESS)) {//退款成功
                    actOrder!!.stateId = 5
                }
                // As with cancel, a refund removes nothing. The empty view appears only if the
                // list was already empty.
                if (orderList.isEmpty()) {
                    viewRoot!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                    viewRoot!!.findViewById<TitanicTextView>(R.id.titanic).visibility = View.VISIBLE
                    viewRoot!!.findViewById<TitanicTextView>(R.id.titanic).text = "暂无订单"
                }
                orderAdapter!!.notifyDataSetChanged()

            }
        }
    }

    /**
     * description：删除订单
     */
    private fun deleteOrder(result: String) {
        // The header state is compared with HttpResponsCode.SUCCESS, unlike the list reply, which
        // checks for "0000".
        val objectBean = ZDevBeanUtils.json2Bean<ObjectBean<Any>>(result, ObjectBean::class.java)
        val header = objectBean.header!!
        if (header.state.equals(HttpResponsCode.SUCCESS)) {
            // The row the delete was sent for is removed only when the server reports success. On
            // failure the list is left unchanged, but the adapter is still notified.
            orderList.remove(actOrder!!)
        }
        // Deleting the last row hides the list and shows the empty message. For example, one row
        // deleted successfully leaves size 0 and takes this branch.
        if (orderList.isEmpty()) {
            viewRoot!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            viewRoot!!.findViewById<TitanicTextView>(R.id.titanic).visibility = View.VISIBLE
            viewRoot!!.findViewById<TitanicTextView>(R.id.titanic).text = "暂无订单"
        }
        orderAdapter!!.notifyDataSetChanged()
    }

    /**
     * Called when a reply cannot be parsed. It hides the loading view and logs the raw reply; the
     * list is left untouched.
     */
    override fun onJsonError(result: String, requestUrl: String) {
        viewRoot!!.findViewById<TitanicTextView>(R.id.titanic).visibility = View.GONE
        viewRoot!!.findViewById<TitanicTextView>(R.id.titanic).text = "系统错误"
        try {
            Log.e("orderTemplate", result)
        } catch (e: Exception) {
        }

    }

    /**
     * Network failure. The response message is logged when a response exists, and then the loading
     * view is hidden. The list is left untouched.
     */
    override fun onError(response: Response<String>?) {
        try {
            if (response != null) {
                Log.e("orderTemp", response.message())
            }
        } catch (e: Exception) {
        }

        viewRoot!!.findViewById<TitanicTextView>(R.id.titanic).visibility = View.GONE
        viewRoot!!.findViewById<TitanicTextView>(R.id.titanic).text = "服务器连接错误"
    }

    /**
     * initData must run before initListener, because initListener attaches the click handler to
     * the orderAdapter that initData creates.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewRoot = inflater.inflate(R.layout.frag_mallpage, container, false)
        initData()
        initListener()
        return viewRoot
    }

    private fun initListener() {
        // On pull-to-refresh the spinner stops at once and the list is cleared before the same tab
        // is requested again. The rows come back later through onSuccess.
        viewRoot!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            viewRoot!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            orderList.clear()
            requestData(checkedId)
        }
        // One callback serves every clickable child of a row: v.id tells which child was tapped,
        // and i is the row index in orderList.
        orderAdapter!!.setOnItemClick { v, i ->
            when (v.id) {
                // Rows that are not OrderEO are ignored for cancel. Cancel goes through the
                // confirmation dialog first.
                R.id.ordercancle -> {//取消订单
                    if (orderList.get(i) is OrderEO) {
                        val item = orderList.get(i) as OrderEO //订单实体
                        onCancelOrder(i)
                    }
                }
                R.id.orderWriteComment ->//评论
                    startActivityForResult<CommentWriteActivity>(101, "data" to orderList.get(i))
                R.id.order_payfor ->//付款控件
                    if (orderList.get(i) is OrderEO) {
                        val item = orderList.get(i) as OrderEO //订单实体
                        orderNo = item.transactionCode
                        // Only stateId 0 opens payment; taps on rows in other states do nothing.
                        if (item.stateId == 0) {//待支付
                            val intent = Intent(activity, PayforActivity::class.java)
                            // flag 2 is sent, and the same transactionCode is passed both as
                            // orderNo and as outTradeCode.
                            intent.putExtra("flag", 2)
                            intent.putExtra("orderNo", orderNo)
                            intent.putExtra("outTradeCode", orderNo)// outTradeCode 退款操作时使用
                            intent.putExtra("isGoods", false)
                            intent.putExtra("sum", item.totalPrice)
                            startActivityForResult(intent, 101)
                        }
                    }
                R.id.order_rl_content ->//查看详情
                {
                    val intent = Intent(activity, OrderDetailActivity::class.java)
                    // orderNo is updated only for OrderEO rows. For any other row the previous
                    // orderNo would be sent.
                    if (orderList.get(i) is OrderEO) {
                        val item = orderList.get(i) as OrderEO //订单实体
                        orderNo = item.transactionCode
                    }
                    intent.putExtra("isGoods", true)
                    intent.putExtra("orderNo", orderNo)
                    intent.putExtra("orderStatus", (orderList.get(i) as OrderEO).stateId)
                    intent.putExtra("flag", 1)//查询详情
                    // Started through the host activity, so the result is delivered to the
                    // activity's onActivityResult rather than directly to this fragment's.
                    activity!!.startActivityForResult(intent, 101)
                }
                // Delete also waits for confirmation in notifyPositive.
                R.id.orderDelete//删除
                -> onOrderDelete(i)
            }
        }
    }

    /**
     * 取消订单
     * @param p
     */
    private fun onCancelOrder(p: Int) {
        // 2 covers both cancel and refund. notifyPositive chooses between them by the row's
        // stateId.
        doSth = 2
        position = p
        // The fragment is passed as the listener, so confirming the dialog calls notifyPositive.
        AlertUtil.alertNotify(context!!, "提示", "是否取消订单？", this)
    }

    /**
     * 删除订单
     * @param p
     */
    private fun onOrderDelete(p: Int) {
        // Marks the pending action as delete for notifyPositive.
        doSth = 1
        position = p
        AlertUtil.alertNotify(context!!, "提示", "是否删除订单？", this)
    }

    /**
     * @param p 显示自定义布局的取消订单对话框
     */
    @SuppressLint("RtlHardcoded")
    private fun showOrderCancelDialog(p: Int) {
        // Any stateId other than 1 builds an Anko dialog with a custom layout. stateId 1 goes to
        // orderSearchRefund instead.
        if ((orderList.get(p) as OrderEO).stateId != 1) {
            activity!!.alert {
                customView {
                    relativeLayout {
                        setPadding(dip(10), dip(10), dip(10), dip(10))
                        textView {
                            id = R.id.id1
                            textSize = 16.toFloat()
                            textColor = resources.getColor(R.color.s212121)
                            text = "提示"
                        }.lparams {
                            alignParentLeft()
                            alignParentTop()
                        }
                        textView {
                            id = R.id.id2
                            textSize = 14.toFloat()
                            textColor = resources.getColor(R.color.s212121)
                            // The prompt asks to cancel only for stateId 0 and to delete for every
                            // other state. For example, stateId 3 shows the delete prompt.
                            text = if ((orderList.get(p) as OrderEO).stateId != 0)
                                "是否删除订单"
                            else
                                "是否取消订单"
                        }.lparams {
                            leftMargin = dip(10)
                            topMargin = dip(10)
                            // The message is placed right of and below the title, which is why the
                            // title gets the id R.id.id1.
                            rightOf(R.id.id1)
                            below(R.id.id1)
                        }
                    }

                    // Confirming here calls orderCancle directly, not notifyPositive, so doSth
                    // plays no part on this path.
                    positiveButton("确认") {
                        orderCancle(p)
                    }
                    negativeButton("取消") { }
                }
            }.show()
        } else {
            orderSearchRefund(p)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any OkGo requests whose tag is this fragment.
        OkGo.getInstance().cancelTag(this)
    }

    /***
     * description：取消订单
     * @param position
     */
    internal fun orderCancle(position: Int) {
        // Stores position and actOrder as notifyPositive does, so deleteOrder removes this row
        // when the reply succeeds. This path sends the delete keyed by orderNo, set to the
        // transactionCode.
        this.position = position
        var item: OrderEO? = null
        if (orderList.get(position) is OrderEO) {
            item = orderList.get(position) as OrderEO//订单实体
        }
        actOrder = item
        OkHttpUtil.onRequestData(context!!, "/culture_api/shoppingcartorder/delorder.htm", null,
                mapOf("regUserId" to appl!!.user!!.regUserId!!,
                        "accessId" to "10000001",
                        "orderNo" to item!!.transactionCode!!),
                this)
    }

    private fun initData() {
        // The "checkedId" argument selects the tab. getInt returns 0 when the key is missing, and
        // requestData then sends state "0".
        checkedId = arguments!!.getInt("checkedId")
        appl = activity!!.application as ApplicationMemorial
        linearLayoutManager = LinearLayoutManager(this.context)
        viewRoot!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager

        // Adds a divider between rows, with margins taken from the m_10 and m_5 dimensions.
        viewRoot!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
                context?.let {
                    HorizontalDividerItemDecoration.Builder(it)
                            .drawable()
                            .size(1)
                            .margin(resources.getDimensionPixelSize(R.dimen.m_10), resources.getDimensionPixelSize(R.dimen.m_5))
                            .build()
                })

        // The adapter wraps orderList itself, so later changes only need notifyDataSetChanged.
        orderAdapter= OrderAdapter(orderList)
        viewRoot!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = orderAdapter
        // The animated loading text stays until the first reply hides it in onSuccess, onJsonError
        // or onError.
        viewRoot!!.findViewById<TitanicTextView>(R.id.titanic).visibility = View.VISIBLE
        viewRoot!!.findViewById<TitanicTextView>(R.id.titanic).text = "加载中..."
        Titanic.start(viewRoot!!.findViewById<TitanicTextView>(R.id.titanic))
        // The list is cleared before the request because onSuccess appends rows.
        orderList.clear()
        requestData(checkedId)
    }
    ///获取所有订单请求
    private fun requestData(checkedId: Int) {
        // Maps the tab to a filter: 1 sends "", and 2 to 5 send "0" to "3". For example, checkedId
        // 4 sends "2".
        when (checkedId) {
            1//全部订单
            -> orderStatus = ""
            2//待付款
            -> orderStatus = "0"
            3//待发货
            -> orderStatus = "1"
            4//已发货
            -> orderStatus = "2"
            5//已完成
            -> orderStatus = "3"
            else -> orderStatus = "0"
        }
        // The filter goes as "state". Tab 1 sends an empty string.
        OkHttpUtil.onRequestData(context!!, "/culture_api/shoppingcartorder/findShoppingCartOrderByRegUserId.htm", null,
                mapOf("regUserId" to appl!!.user!!.regUserId!!,
                        "accessId" to "10000001",
                        "state" to orderStatus.toString()), this)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Login, comment and payment are all started with 101, so a RESULT_OK from any of them
        // clears the list and reloads the current tab.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            orderList.clear()
            requestData(checkedId)
        }
    }

    /**
     * 处理支付结果，支付成功后跳转订单详情
     */
    class MyHandler(fragment: FragOrderTemplate) : Handler() {
        /**
         * Holds the fragment through a WeakReference, so pending messages do not keep it in
         * memory.
         */
        private var mFragment: WeakReference<FragOrderTemplate> = WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val template = mFragment.get()
            // Only messages whose what equals SDK_PAY_FLAG are handled. Their obj must be a Map,
            // because it is cast before PayResult is built.
            if (msg.what == SDK_PAY_FLAG) {
                val payResult = PayResult(msg.obj as Map<*, *>)
                // A resultStatus of "9000" opens the detail screen for orderNo. Any other status
                // shows the failure toast.
                if (TextUtils.equals(payResult.resultStatus, "9000")) {
                    val intent = Intent(template!!.activity, OrderDetailActivity::class.java)
                    intent.putExtra("isGoods", false)
                    intent.putExtra("orderNo", template.orderNo)
                    // orderStatus is sent here as the String "1", while the detail click in
                    // initListener sends the row's stateId.
                    intent.putExtra("orderStatus", "1")
                    template.startActivity(intent)
                    Toast.makeText(template.activity, "支付成功", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(template!!.activity, "支付失败", Toast.LENGTH_SHORT).show()
                }
            }
        }

        companion object {
            /**
             * The what value that payment result messages must carry to be handled.
             */
            private val SDK_PAY_FLAG = 1
        }
    }
}
