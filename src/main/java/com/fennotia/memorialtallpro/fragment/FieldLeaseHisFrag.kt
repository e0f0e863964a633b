/*
 * Lists the user's lease orders in a RecyclerView, filtered by a "status" argument, and lets each
 * row be repaid, cancelled or deleted, or opened in a detail screen. Each server call goes through
 * OkHttpUtil with this fragment as the callback, and onSuccess chooses its branch by request path.
 * Every callback first stops the Titanic loading animation and hides its view. A repay posts
 * orderRepay, passes the returned "data" string to Alipay's PayTask on a worker thread, and gets
 * the result back through MyHandler, which marks the row paid. buildHisList is the one list shared
 * with the adapter, so each change to it is followed by notifyDataSetChanged.
 */
package com.fennotia.memorialtallpro.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.alipay.sdk.app.PayTask
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.activity.FieldLeaseDetailActivity
import com.fennotia.memorialtallpro.activity.PayforActivity
import com.fennotia.memorialtallpro.adapter.FieldHisAdapter
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.model.FieldLeaseHisData
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ToolUtils
import com.fennotia.memorialtallpro.util.Typefaces
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.view.Titanic
import com.fennotia.memorialtallpro.view.TitanicTextView
import com.wisdomhotel.aps.AuthResult
import com.wisdomhotel.aps.PayResult

import java.io.Serializable
import java.lang.ref.WeakReference

import org.json.JSONException
import org.json.JSONObject

class FieldLeaseHisFrag : BaseFragment(), HttpCallBackInter {

    private lateinit var viewRoot: View
    private var appContext: ApplicationMemorial? = null
    lateinit var layoutManager: LinearLayoutManager
    lateinit var fieldHisAdapter: FieldHisAdapter
    /**
     * The adapter holds this same instance, so the list is only changed in place and never
     * reassigned.
     */
    private val buildHisList = ArrayList<FieldLeaseHisData.BuildHisData>()
    /**
     * Filter taken from the "status" argument: 0 keeps all rows, 1 to 3 keep rows with that
     * status, and 4 keeps rows with status 5.
     */
    private var dowhat: Int = 0
    /**
     * Row index saved by deleteOrder and read when the delete response arrives. A second delete
     * sent before the first reply overwrites it.
     */
    private var delPos = 0

    override fun onSuccess(result: String, requestUrl: String) {
        Titanic.cancel()
        val view = viewRoot.findViewById<TitanicTextView>(R.id.titanic)
        view.visibility = View.GONE
        when (requestUrl) {
            "/culture_api/menu/orderRepay.htm" -> {
                try {

                    val jsonObject = JSONObject(result)
                    // A missing "data" key throws JSONException, which is caught, so no payment
                    // starts.
                    val order = jsonObject.getString("data")
                    payV2(order)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
            "/culture_api/menu/roomOrderList.htm" -> {
                // Cleared first, so each reload replaces the rows instead of adding to them.
                buildHisList.clear()
                val data = ZDevBeanUtils.json2Bean(result, FieldLeaseHisData::class.java)
                // If data is null or empty the list stays empty, but the adapter is still notified
                // below.
                if (data.data != null && data.data!!.isNotEmpty()) {
                    data.data!!.forEach { t ->
                        val currentDatetimeMinut = ToolUtils.getCurrentDatetimeMinut(t.createDate!!, "yyyy-MM-dd HH:mm:ss")
                        print(currentDatetimeMinut)
                        t.firstTime = ToolUtils.getTime(t.createTime!!, "yyyy-MM-dd HH:mm:ss", 13)
                        // The parsed creation value plus 900000 (15*60*1000). If getTime returned
                        // "1000", stopTime would be "901000".
                        t.stopTime = (ToolUtils.getTime(t.createTime!!, "yyyy-MM-dd HH:mm:ss", 13).toLong() + 15 * 60 * 1000).toString()
                        // Example: with dowhat 4, a row with status 5 is kept and a row with
                        // status 4 is skipped. A dowhat above 4 keeps no rows.
                        when (dowhat) {
                            1 -> if (1 == t.status) buildHisList.add(t)
                            2 -> if (2 == t.status) buildHisList.add(t)
                            3 -> if (3 == t.status) buildHisList.add(t)
                            4 -> if (5 == t.status) buildHisList.add(t)
                        }
                    }
                    // For dowhat 0 every row is added after the loop has set firstTime and
                    // stopTime on each one.
                    if (dowhat == 0) buildHisList.addAll(data.data!!)
                }
                fieldHisAdapter.notifyDataSetChanged()
            }
            "/culture_api/menu/delRoomOrder.htm" -> {
                try {
                    val jsonObject = JSONObject(result)
                    val header = jsonObject.getJSONObject("header")
                    // Only a header state of "0000" removes the row at delPos. Any other state
                    // shows the server's msg and keeps the row.
                    if (("0000" == header.getString("state"))) {
                        buildHisList.remove(buildHisList[delPos])
                    } else {
                        Toast.makeText(activity, header.getString("msg"), Toast.LENGTH_SHORT).show()
                    }
                    fieldHisAdapter.notifyDataSetChanged()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * A JSON or network failure only hides the loading view. The list is left as it was, and the
     * user sees no message.
     */
    override fun onJsonError(result: String, requestUrl: String) {
        Titanic.cancel()
        val view = viewRoot.findViewById<TitanicTextView>(R.id.titanic)
        view.visibility = View.GONE
    }

    override fun onError(response: Response<String>?) {
        Titanic.cancel()
        val view = viewRoot.findViewById<TitanicTextView>(R.id.titanic)
        view.visibility = View.GONE
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        viewRoot = inflater.inflate(R.layout.frag_mallpage, container, false)
        initView()
        initViewListener()
        return viewRoot
    }

    override fun initData() {

    }

    private fun initView() {
        // A missing arguments bundle throws here. A bundle without "status" gives 0, which shows
        // all rows.
        this.dowhat = this.arguments!!.getInt("status")
        appContext = activity!!.application as ApplicationMemorial
        layoutManager = LinearLayoutManager(activity)

        val recyclerView = viewRoot.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = layoutManager
        fieldHisAdapter = FieldHisAdapter(R.layout.adapter_fieldhis, buildHisList)
        recyclerView.adapter = fieldHisAdapter
        val titanicTextView = viewRoot.findViewById<TitanicTextView>(R.id.titanic)
        titanicTextView.typeface = Typefaces.get(context!!, "Satisfy-Regular.ttf")
        Titanic.start(titanicTextView)
        // The list request starts before the click listener is set, but its response can only
        // arrive later, on the callback.
        getContent()
        fieldHisAdapter.setOnItemChildClick { _, view, position ->

            if (view.id == R.id.fieldorder_repay) {
                rePay(position)
            } else if (view.id == R.id.fieldorder_cancle) {
                // Rows with status 2 or 3 are deleted straight away. Other rows go through the
                // adapter's cancel first and are deleted only if isDelete is true after that call.
                if (buildHisList[position].status == 2 || buildHisList[position].status == 3) {
                    deleteOrder(position)
                } else {
                    val orderId = buildHisList[position].orderId!!
                    fieldHisAdapter.cancleOrder(orderId, position)
                    fieldHisAdapter.cancelRefreshTime()
                    if (fieldHisAdapter.isDelete) {
                        deleteOrder(position)
                    }
                }

            } else {
                val intent = Intent(activity, FieldLeaseDetailActivity::class.java)
                // The detail screen gets the whole row under "hisdata", so the row type must be
                // Serializable.
                intent.putExtra("hisdata", buildHisList[position] as Serializable)
                startActivity(intent)
            }
        }
    }

    /**
     * Set by rePayFor and read by MyHandler after payment, so it must still point at the same row
     * when the result comes back.
     */
    internal var repayPos = 0
    private fun rePay(position: Int) {
        rePayFor(position)
    }

    /**
     * repayPos is recorded here so the payment callback knows which row to update.
     */
    private fun rePayFor(position: Int) {
        repayPos = position
        // paymentNo comes from PayforActivity's shared outTradeNo, not from the row.
        val outTradeNo = PayforActivity.outTradeNo

        OkHttpUtil.onRequestData(context!!, "/culture_api/menu/orderRepay.htm", "",
                mapOf("buildingId" to buildHisList[position].buildingId.toString(), "orderId" to buildHisList[position].orderId!!,
                        "userId" to appContext!!.user!!.regUserId!!, "paymentNo" to outTradeNo), this)
    }

    /**
     * Runs the Alipay call on a new thread, then posts the result map with SDK_PAY_FLAG to
     * handler, which handles it on the handler's thread.
     */
    fun payV2(jsonObject: String) {
        val runnable = Runnable {
            val alipay = PayTask(activity as Activity?)
            val result = alipay.payV2(jsonObject, true)

            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            handler.sendMessage(msg)
        }
        // 必须异步调用
        val payThread = Thread(runnable)
        payThread.start()
    }


    fun initViewListener() {

    }

    /**
     * Saves the index before sending the request, because the response only tells success or
     * failure and not which row.
     */
    private fun deleteOrder(position: Int) {
        delPos = position
        OkHttpUtil.onRequestData(context!!, "/culture_api/menu/delRoomOrder.htm", "",
                mapOf("orderId" to buildHisList[position].orderId!!, "userId" to appContext!!.user!!.regUserId!!), this)
    }

    /**
     * Fetches all of the user's orders. Filtering by dowhat is done on the client in onSuccess.
     */
    private fun getContent() {
        OkHttpUtil.onRequestData(context!!, "/culture_api/menu/roomOrderList.htm", "", mapOf("userId" to appContext!!.user!!.regUserId!!), this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A REQUESTCODE_REPAY result reloads the list only on RESULT_OK. Any other code or result
        // is ignored.
        when (requestCode) {

            REQUESTCODE_REPAY -> run {
                if (resultCode == Activity.RESULT_OK) {
                    getContent()
                }
            }
        }
    }

    /**
     * Handler() with no Looper argument binds to the Looper of the thread that constructs the
     * fragment.
     */
    private val handler = MyHandler(this)

    private class MyHandler(fragment: FieldLeaseHisFrag) : Handler() {

        // The weak reference keeps a pending message from holding the fragment. If the fragment
        // has been collected, the message is dropped.
        internal var mFragment: WeakReference<FieldLeaseHisFrag> = WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val fragment = mFragment.get()
            if (fragment != null) {
                when (msg.what) {
                    SDK_PAY_FLAG -> {
                        // msg.obj is the map returned by payV2. Only a resultStatus of "9000"
                        // changes the list.
                        val payResult = PayResult(msg.obj as Map<*, *>)
                        val resultInfo = payResult.result
                        val resultStatus = payResult.resultStatus
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Toast.makeText(fragment.activity, "支付成功", Toast.LENGTH_SHORT).show()
                            // repayPos is the row picked when the repay was started; on code 9000 that
                            // row is shown as status 2 without reloading from the server.
                            fragment.buildHisList[fragment.repayPos].status = 2
                            fragment.fieldHisAdapter.notifyDataSetChanged()
                        }

                    }
                    // Shows an auth toast with the result code. Success and failure differ only in
                    // the toast text.
                    SDK_AUTH_FLAG -> {

                        @Suppress("UNCHECKED_CAST")
                        val authResult = AuthResult(msg.obj as Map<String, String>, true)
                        if (TextUtils.equals(authResult.resultCode, "9000")) {
                            Toast.makeText(fragment.activity, "授权成功\n" + String.format("authCode:%s", authResult.resultCode), Toast.LENGTH_SHORT)
                                    .show()
                        } else {
                            // 其他状态值则为授权失败
                            Toast.makeText(fragment.activity, "授权失败" + String.format("authCode:%s", authResult.resultCode), Toast.LENGTH_SHORT).show()

                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    companion object {
        /**
         * What values for handler messages and an activity request code.
         */
        private val SDK_PAY_FLAG = 2

        private val SDK_AUTH_FLAG = 3
        private val REQUESTCODE_REPAY = 1
    }
}
