/*
 * Runs the payment screen for an existing order: the order code, amount and a flag come from the
 * launching intent, and the user picks Alipay or WeChat with a radio group. Pressing the pay
 * button disables it and posts the order code and pay type to the payMoneyForOrder endpoint
 * through OkHttpUtil, with this activity as the callback. Every callback re-enables the button. On
 * a "0000" header state, Alipay runs payV2 on a worker thread and hands the result to a
 * main-thread handler, which sets RESULT_OK and finishes on status "9000". WeChat builds a PayReq
 * from the returned JSON and sends it through wXapi.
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
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import com.alipay.sdk.app.PayTask
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.model.BBKPaketannahme
import com.fennotia.memorialtallpro.model.FieldRoomDetailData
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.wisdomhotel.aps.AuthResult
import com.wisdomhotel.aps.PayResult
import kotlinx.android.synthetic.main.activity_payfor_1.*
import org.json.JSONObject
import java.io.Serializable
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random

class PayforActivity : SwipeBackActivity(), HttpCallBackInter {
    private var jsonObject: JSONObject? = null
    internal var action: String? = null
    private var cardNum: String? = null
    private var startTime: String? = null
    private var endTime: String? = null
    private var reTransactionCode: String? = null
    //支付宝
    private var strObj: String? = null
    /**
     * Order code read from the intent's "outTradeCode" extra and sent as transactionCode; it is
     * separate from the companion's generated outTradeNo, which the qualified name
     * PayforActivity.outTradeNo reaches.
     */
    private var outTradeNo: String? = null
    private var rechargeType: Int = 0
    private var cardPrice: Float = 0.toFloat()
    /**
     * From the "flag" extra, default 1; payfor takes it as tag and adds reTransactionCode only
     * when it is not 1.
     */
    private var flag: Int = 0
    private var price: Float = 0.toFloat()
    private var phone: String? = null
    private var buildId: Long = 0
    private var serverList: List<FieldRoomDetailData.DetailData.ServerList>? = null
    private var roomPrice: String? = null
    private var roomId: Long = 0
    private var contracts: String? = null
    private var addService: StringBuilder? = null
    private var ls: Serializable? = null
    private var outtradeNo: String? = null
    private var roomTypeName: String? = null
    private var roomeTypeId: Long = 0
    /**
     * Amount shown to the user; initData fills it from a double or float "sum" extra.
     */
    private var sum: Double = 0.toDouble()


    /**
     * Only the payMoneyForOrder URL is handled; results for any other URL are ignored and leave
     * the button state unchanged.
     */
    override fun onSuccess(result: String, requestUrl: String) {
        when (requestUrl) {
            "/culture_api/shoppingcartorder/payMoneyForOrder.htm" -> {
                val payforcomm = findViewById<View>(R.id.payfor_commit) as TextView

                // Re-enabled before parsing so the user can retry whatever the outcome.
                payforcomm.isEnabled = true
                val bean = ZDevBeanUtils.json2Bean(result, BBKPaketannahme::class.java)
                val mHeader = bean.header
                // The non-null assertion throws if the parsed bean has no header.
                if (mHeader!!.state == "0000") {// 订单状态 0000 成功
                    //点了支付宝
                    val ob = bean.data
                    val rbAlipay = findViewById<View>(R.id.rb_alipay) as RadioButton
                    // The channel comes from the radio button's state when the response arrives,
                    // not from what was sent in payType.
                    if (rbAlipay.isChecked) {
                        payForV2(ob!!)
                    } else {//否则点了微信
                        // For WeChat, data must be a JSON object with all seven keys read below;
                        // getString throws JSONException if any is missing.
                        jsonObject = JSONObject(bean.data)
                        val req = PayReq()
                        req.appId = jsonObject!!.getString("appid")
                        req.partnerId = jsonObject!!.getString("partnerid")
                        req.prepayId = jsonObject!!.getString("prepayid")
                        req.packageValue = jsonObject!!.getString("package")
                        req.nonceStr = jsonObject!!.getString("noncestr")
                        req.timeStamp = jsonObject!!.getString("timestamp")
                        req.sign = jsonObject!!.getString("sign")
                        wXapi!!.sendReq(req)
                    }
                } else {
                    // On a non-"0000" state the data field is shown as the message text.
                    val mToast = Toast.makeText(this, "" + bean.data, Toast.LENGTH_SHORT)
                    mToast.show()
                    mToast.show()
                }
            }
        }
    }

    /**
     * Malformed JSON only re-enables the button, so the user may submit again.
     */
    override fun onJsonError(result: String, requestUrl: String) {
        val payforcomm = findViewById<View>(R.id.payfor_commit) as TextView

        payforcomm.isEnabled = true
    }

    override fun onError(response: Response<String>?) {
        val payforcomm = findViewById<View>(R.id.payfor_commit) as TextView

        payforcomm.isEnabled = true
    }

    private var myApplication: ApplicationMemorial? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payfor_1)
        initData()
        initViewListener()
    }

    /**
     * Created and registered in initData before any click can reach payfor, which reads
     * wxAppSupportAPI from it.
     */
    private var wXapi: IWXAPI? = null
    @SuppressLint("SetTextI18n")
    fun initData() {
        myApplication = application as ApplicationMemorial
        //注册微信APP_ID
        wXapi = WXAPIFactory.createWXAPI(this,null)
        wXapi!!.registerApp("YOUR_WECHAT_APP_ID")
        //加载标题栏
        val tittleText = findViewById<View>(R.id.title_text) as TextView
        tittleText.text = "示例支付"
        //顶栏返回键可见
        val tittleBack = findViewById<View>(R.id.tittle_back) as ImageView
        tittleBack.visibility = View.VISIBLE

        val intent = intent
        action = intent.action
        flag = intent.getIntExtra("flag", 1)
        // A double extra is tried first; 0.00 means it was absent or zero, so the float extra is
        // read instead. The float is widened and rounded to two places through its decimal string,
        // e.g. 0.1f becomes 0.10000000149011612, then 0.10, then 0.1.
        sum = intent.getDoubleExtra("sum",0.00)
        if(sum == 0.00){
            sum = intent.getFloatExtra("sum",0.00f).toDouble()
            //解决float类型数字过大就会变成科学计数法问题
            sum = java.math.BigDecimal(sum.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
        }
        val payforPrice = findViewById<View>(R.id.payfor_total) as TextView
        payforPrice.text = "需要支付的金额 ¥ $sum"
            outTradeNo = intent.getStringExtra("outTradeCode")
        // A room booking hands on its room, times, contact and chosen services for the pay request.
        if (action == "payfor_bookroom") {
            startTime = intent.getStringExtra("startTime")
            endTime = intent.getStringExtra("endTime")
            roomId = intent.getLongExtra("roomId", 0)
            buildId = intent.getLongExtra("buildid", 0)
            contracts = intent.getStringExtra("contract")
            phone = intent.getStringExtra("phone")
            serverList = intent.getSerializableExtra("server") as List<FieldRoomDetailData.DetailData.ServerList>
            roomTypeName = intent.getStringExtra("roomTypeName")
            roomeTypeId = intent.getLongExtra("roomTypeId", 0)
            roomPrice = intent.getStringExtra("price")
        }
        val payBut = findViewById<View>(R.id.payfor_commit) as TextView
        payBut.text = rb_alipay.text.toString() + "支付"
        // Keeps the button label in step with the chosen channel, e.g. the Alipay radio text
        // followed by "支付".
        payfor_rb.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_alipay -> payBut.text = rb_alipay.text.toString() + "支付"
                //微信支付选择
                R.id.rb_weixin -> payBut.text = rb_weixin.text.toString() + "支付"
            }
        }
    }

    fun initViewListener() {
        val tittleBack = findViewById<View>(R.id.tittle_back) as ImageView

        tittleBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onback()
            }
        })
        val payBut = findViewById<View>(R.id.payfor_commit) as TextView

        payBut.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val payforcomm = findViewById<View>(R.id.payfor_commit) as TextView

                // Blocks repeat submits; onSuccess, onJsonError or onError turns it back on.
                payforcomm.isEnabled = false
                payfor(flag)
            }
        })
    }

    /**
     * Builds the form map for payMoneyForOrder; payType is "0" for Alipay and "1" for WeChat.
     */
    private fun payfor(tag: Int) {
        //微信:1;支付宝:0
        val payfor = "/culture_api/shoppingcartorder/payMoneyForOrder.htm"
        var str : Map<String,String>
        val mIsCheck = findViewById<View>(R.id.rb_alipay) as RadioButton
        val payType : Int // 1  微信  0 支付宝
        if (mIsCheck.isChecked) {
            payType = 0
        }else{
            payType = 1
            // 微信版本需支持支付接口
            if (wXapi!!.wxAppSupportAPI < 570425345) {
                val mToast = Toast.makeText(this, "当前系统不支持微信支付", Toast.LENGTH_SHORT)
                mToast.show()
                mToast.show()
                return
            }
        }
        // outTradeNo!! throws if the intent carried no outTradeCode; the reTransactionCode value
        // is a fresh companion-generated code on each call.
        if (tag != 1) {
            str = mapOf(
                    "accessId" to "10000001",
                    "transactionCode" to this.outTradeNo!!,
                    "payType" to "" + payType,
                    "reTransactionCode" to PayforActivity.outTradeNo
            )
        } else {
            str = mapOf(
                    "accessId" to  "10000001",
                    "transactionCode" to  this.outTradeNo!!,
                    "payType" to "" + payType
            )
        }
        // A booking's order is made on the server from these, unpaid, under transactionCode.
        if (action == "payfor_bookroom") {
            str = str + mapOf(
                    "userId" to "" + myApplication!!.user?.regUserId,
                    "startTime" to startTime!!,
                    "endTime" to endTime!!,
                    "roomId" to roomId.toString(),
                    "buildingId" to buildId.toString(),
                    "contracts" to contracts!!,
                    "phone" to phone!!,
                    "serverList" to serverList!!.filter { it.isChecked }.joinToString(",") { it.serviceName!! },
                    "roomTypeName" to roomTypeName!!,
                    "roomTypeId" to roomeTypeId.toString(),
                    "roomPrice" to roomPrice!!,
                    "sum" to sum.toString()
            )
        }
        // The response arrives through onSuccess, onJsonError or onError of this activity.
        OkHttpUtil.onRequestData(this, payfor, null, str, this)
    }

    /**
     * 支付宝支付业务示例
     */
    fun payForV2(jsonObject: String) {
        // payV2 blocks until the Alipay flow returns, so it runs off the main thread and passes
        // its result map back as a Message.
        val payRunnable = Runnable {
            // 构造PayTask 对象
            val alipay = PayTask(this@PayforActivity)
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(jsonObject, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            handler.sendMessage(msg)
        }

        // 必须异步调用
        val payThread = Thread(payRunnable)
        // A new thread is started for every onSuccess that chooses Alipay.
        payThread.start()
    }


    /**
     * Created during construction on the main thread, so its messages are handled there.
     */
    @SuppressLint("HandlerLeak")
    private val handler = MyHandler(this)

    /**
     * Holds the activity weakly so queued messages do not keep a finished activity alive; messages
     * arriving after it is collected are dropped.
     */
    private class MyHandler(activity: PayforActivity) : Handler() {
        internal var mActivity: WeakReference<PayforActivity>

        init {
            mActivity = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = mActivity.get()
            if (activity != null) {
                when (msg.what) {
                    SDK_PAY_FLAG -> {
                        // msg.obj is the Map<String, String> produced by payV2.
                        val payResult = PayResult(msg.obj as Map<String, String>)
                        val resultStatus = payResult.resultStatus
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                            Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show()
                            // Any status other than "9000" leaves the activity open with no
                            // message.
                            activity.setResult(Activity.RESULT_OK)
                            activity.finish()
                        }
                    }
                    // Only shows a toast on authorization results; the shown code never posts this
                    // message.
                    SDK_AUTH_FLAG -> {
                        val authResult = AuthResult(msg.obj as Map<String, String>, true)

                        // 判断result_code 为“9000”则代表授权成功
                        if (TextUtils.equals(authResult.resultCode, "9000")) {
                            Toast.makeText(activity, "授权成功\n" + String.format("authCode:%s", authResult.resultCode), Toast.LENGTH_SHORT)
                                    .show()
                        } else {
                            // 其他状态值则为授权失败
                            Toast.makeText(activity, "授权失败" + String.format("authCode:%s", authResult.resultCode), Toast.LENGTH_SHORT)
                                    .show()

                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }


    private fun onback() {
        finish()
    }

    /**
     * The back key finishes the screen; false is returned for every key.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onback()
        }
        return false
    }

    companion object {

        private const val SDK_PAY_FLAG = 4001
        private const val SDK_AUTH_FLAG = 4002

        /**
         * Produces a new value on each read: ten characters of MMddHHmmss time plus the first five
         * characters of a random int's string. For example, a time key followed by "-1234567890"
         * keeps the key and "-1234".
         */
        val outTradeNo: String
            get() {
                val format = SimpleDateFormat("MMddHHmmss", Locale.getDefault())
                val date = Date()
                val key = format.format(date)
                val r = Random()
                val s = key + r.nextInt()
                return s.substring(0, 15)
            }

    }
}
