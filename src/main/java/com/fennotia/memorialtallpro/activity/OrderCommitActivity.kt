/*
 * Shows an order confirmation screen for the cart goods passed in the launching intent, lets the
 * user pick a delivery option and a payment channel, and submits the order to the server. onCreate
 * builds the goods list, loads preferences and wires listeners, in that order. The radio group
 * sets getWay and, for the commit_rb1 option, fetches the saved addresses. Both HTTP requests
 * answer through the HttpCallBackInter methods, which route on the request path. During a submit
 * the pay button is hidden behind a progress bar, dismissDialog restores it, and a successful
 * submit opens PayforActivity.
 */
package com.fennotia.memorialtallpro.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.adapter.ShopCartRecyclerAdapter1
import com.fennotia.memorialtallpro.adapter.SingleTextRecyclerAdapter
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.model.AddressBean
import com.fennotia.memorialtallpro.model.AddressData
import com.fennotia.memorialtallpro.model.BBKPaketannahme
import com.fennotia.memorialtallpro.model.ChannelItem
import com.fennotia.memorialtallpro.model.MulItem
import com.fennotia.memorialtallpro.model.ShoppingCartInfoVO
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.AlertUtil
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.view.CircularAnim
import com.fennotia.memorialtallpro.view.MyRelativeView

import org.jetbrains.anko.sdk25.coroutines.onCheckedChange
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class OrderCommitActivity : SwipeBackActivity(), HttpCallBackInter {
    /**
     * Receiving address sent with an order when commit_rb1 is checked; set by addAddressData, and
     * a null value blocks that kind of submit.
     */
    private var address: AddressData? = null
    private lateinit var applicationMemorial: ApplicationMemorial
    /**
     * Index into tStr last tapped in the payment dialog; it starts at 0, so pressing OK without
     * tapping stores index 0.
     */
    private var curPosition: Int = 0
    lateinit var dialog: Dialog
    private var flag=0
    /**
     * Delivery code sent as getType: 3 for commit_rb1, 1 for commit_rb2, 2 for commit_rb3, and 0
     * while no option is checked.
     */
    private var getWay: Int = 0
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var outTradeNo: String
    private lateinit var preferences: SharedPreferences
    private lateinit var shopCartRecyclerAdapter: ShopCartRecyclerAdapter1
    private var sum: Float = 0f
    private var addressSid: Int? = 0
    private var lAddress: MutableList<AddressData> = ArrayList()
    /**
     * Payment channel choices shown in the bottom dialog; their selected flags are rewritten every
     * time the dialog opens or an item is tapped.
     */
    private val tStr = arrayListOf(
            ChannelItem(1, "支付宝", 1, 0),
            ChannelItem(1, "微信", 2, 0))

    /**
     * Flattened rows for the goods RecyclerView, built once in initView.
     */
    private val lData: ArrayList<MulItem<Any>> = arrayListOf()

    //获取传送过来的数据
    private var ls : List<Any> = listOf()//送过来的订单数据

    /**
     * Dispatches on the request path, so each endpoint needs its own branch here; unknown paths
     * are ignored.
     */
    override fun onSuccess(result: String, requestUrl: String) {
        when (requestUrl) {
            "/culture_api/order/findReceivingAddressList.htm" -> {
                lAddress.clear()
                // Only the default address of this list is taken; one chosen before is dropped.
                address = null
                val addressBean = ZDevBeanUtils.json2Bean(result, AddressBean::class.java)
                lAddress.addAll(addressBean.data)
                // Sorting by status in descending order puts entries with status 1 first, so
                // addAddressData meets the default address before any other.
                if (lAddress.size>1){
                    lAddress.sortByDescending { it.status }
                }
                // With no saved addresses the placeholder prompt is shown and address stays null.
                if (lAddress.size == 0) {
                    findViewById<MyRelativeView>(R.id.payfor_consigneer_select).visibility =
                            View.GONE
                    findViewById<View>(R.id.include_address).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.payfor_consigneer).text = ""
                    findViewById<TextView>(R.id.payfor_consigneer_address).text = "选择收货地址"
                } else {
                    addAddressData(lAddress)
                }
            }
            "/culture_api/shoppingcartorder/addorder.htm" -> {
                // Any order response, whatever its state, first restores the pay button.
                dismissDialog()
                val bean = ZDevBeanUtils.json2Bean(result, BBKPaketannahme::class.java)
                val state = bean.header!!.state
                // Only header state "0000" leads anywhere: PayforActivity gets the returned data
                // as outTradeCode, the total and flag 1. Other states leave the user on this
                // screen with no message.
                when (state) {
                    "0000" -> {
                        startActivity<PayforActivity>(
                                "outTradeCode" to bean.data,
                                "sum" to sum,
                                "flag" to 1)
                    }
                }

            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun addAddressData(lAddress: List<AddressData>) {

        for (address1 in lAddress) {
            if (address1.status==1){
                address=address1
                addressSid=address1.addressId!!.toInt()
                findViewById<MyRelativeView>(R.id.payfor_consigneer_select).visibility =
                        View.GONE
                findViewById<View>(R.id.include_address).visibility = View.VISIBLE
                findViewById<TextView>(R.id.payfor_consigneer_address).text =
                        address1.provinces + "\t\t" + address1.street
                findViewById<TextView>(R.id.payfor_consigneer_phone).text =
                        address1.phone
                findViewById<TextView>(R.id.payfor_consigneer).text =
                        address1.receivingUserName
                break
            }else{
                findViewById<MyRelativeView>(R.id.payfor_consigneer_select).visibility =
                        View.GONE
                findViewById<View>(R.id.include_address).visibility = View.VISIBLE
                findViewById<TextView>(R.id.payfor_consigneer).text = ""
                findViewById<TextView>(R.id.payfor_consigneer_address).text = "选择收货地址"
            }
        }
    }

    /**
     * Only the order request needs cleanup here, since the address lookup never shows the progress
     * bar.
     */
    override fun onJsonError(result: String, requestUrl: String) {
        when(requestUrl) {
            "/culture_api/shoppingcartorder/addorder.htm"->dismissDialog()
        }
    }

    /**
     * Runs for a failure on either request and always restores the pay button.
     */
    override fun onError(response: Response<String>?) {
        Log.e("mbnt.commit.error",response?.message())
        dismissDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_commit)
        applicationMemorial = application as ApplicationMemorial
        // The shared cart item layout has a select checkbox and a select-all label that this
        // read-only order view hides.
        findViewById<CheckBox>(R.id.shopping_check).visibility = View.GONE
        findViewById<TextView>(R.id.shopping_cart_selectall_tv).visibility = View.GONE
        // initView must run first because it reads the intent extras. initData sets preferences,
        // which onShowDialog needs before the listeners can open it.
        initView()
        initData()
        initListener()
    }

    private fun dismissDialog() {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        CircularAnim.show(findViewById<TextView>(R.id.shopping_payfor)).go()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.tittle_back).onClick {
            setResult(Activity.RESULT_OK)
            finish()
        }
        // Opens the payment channel chooser.
        findViewById<MyRelativeView>(R.id.commit_payWay).onClick {
            onShowDialog()
        }
        findViewById<TextView>(R.id.shopping_payfor)
                .onClick {
                    // The transaction code is read from PayforActivity at each click, not taken
                    // from this screen's intent.
                    outTradeNo = PayforActivity.outTradeNo
                    // The full ls list from the intent is serialized, including elements that
                    // initView did not show.
                    val cartJson = ZDevBeanUtils.bean2Json(ls)!!
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                    CircularAnim.hide(findViewById<TextView>(R.id.shopping_payfor)).go()
                    // commit_rb1 is the only option that requires and sends an address; the other
                    // options submit without one.
                    when (findViewById<RadioButton>(R.id.commit_rb1).isChecked) {
                        true -> {
                            // A missing address ends the click here, so the button is restored
                            // before any request is sent.
                            if (address == null) {
                                val toast = Toast.makeText(this@OrderCommitActivity, "请选择收货地址", Toast.LENGTH_SHORT)
                                toast.show()
                                toast.show()
                                dismissDialog()
                                return@onClick
                            }
                            OkHttpUtil.onRequestData(this@OrderCommitActivity, "/culture_api/shoppingcartorder/addorder.htm", null, mapOf(
                                    "shoppingCartInfoList" to cartJson,
                                    "accessId" to "YOUR_ACCESS_ID",
                                    "regUserId" to applicationMemorial.user!!.regUserId!!,
                                    "transactionCode" to outTradeNo,
                                    "address" to ZDevBeanUtils.bean2Json(address)!!,
                                    "getType" to getWay.toString()
                            ), this@OrderCommitActivity)
                        }
                        else -> {

                            OkHttpUtil.onRequestData(this@OrderCommitActivity, "/culture_api/shoppingcartorder/addorder.htm", null, mapOf(
                                    "shoppingCartInfoList" to cartJson,
                                    "accessId" to "YOUR_ACCESS_ID",
                                    "regUserId" to applicationMemorial.user!!.regUserId!!,
                                    "transactionCode" to "$outTradeNo",
                                    "getType" to "${getWay}"
                            ), this@OrderCommitActivity)
                        }
                    }

                }
        // Request code 103 ties the address picker to the reload in onActivityResult.
        findViewById<View>(R.id.include_address).onClick {
            startActivityForResult<CommonAddressActivity>(103)
        }
        // The address block is hidden first and shown again only for commit_rb1. Choosing that
        // option with no address yet starts a lookup.
        findViewById<RadioGroup>(R.id.commit_rg).onCheckedChange { group, checkedId ->
            findViewById<View>(R.id.include_address).visibility = View.GONE
            when (checkedId) {
                R.id.commit_rb1 -> {
                    findViewById<View>(R.id.include_address).visibility = View.VISIBLE
                    getWay = 3
                    if (address == null) {
                        requestAddress()
                    }
                }
                R.id.commit_rb2 -> {
                    getWay = 1
                }
                R.id.commit_rb3 -> {
                    getWay = 2
                }
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Any return from the address picker reloads the list, whatever the resultCode, so
            // edits made there show up.
            103 -> requestAddress()
        }
    }


    private fun requestAddress() {
        //查询地址
        OkHttpUtil.onRequestData(
                this, "/culture_api/order/findReceivingAddressList.htm", null,
                mapOf("accessId" to "YOUR_ACCESS_ID", "regUserId" to "${applicationMemorial.user!!.regUserId}"), this)
    }

    @SuppressLint("InflateParams")
    private fun onShowDialog() {
        val inflate = LayoutInflater.from(this).inflate(R.layout.dialog_recyclerview_choose, null)
        // Opens a custom dialog anchored at the bottom; dialog is lateinit and only assigned here,
        // so it must not be used before the chooser has been opened once.
        dialog = AlertUtil.alertCustomView(this, inflate, height / 3, Gravity.BOTTOM)

        val tvCancel = inflate.findViewById<TextView>(R.id.tvCancel)
        val tvOk = inflate.findViewById<TextView>(R.id.tvOk)
        tvCancel.setOnClickListener { dialog.dismiss() }
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        inflate.findViewById<RecyclerView>(R.id.recyclerview).layoutManager = manager

        // Marks the stored channel as selected. The stored value is an index into tStr and
        // defaults to 1, so before any save the second entry is highlighted.
        val count = tStr.size
        for (i in 0..count.minus(1)) {
            if (i == preferences.getInt("payWay", 1)) {
                tStr[i].selected = 1
            } else {
                tStr[i].selected = 0
            }
        }
        val adapter = SingleTextRecyclerAdapter(tStr)
        inflate.findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        //                set OnItemClick event
        adapter.setOnItemClickListener { _, position ->
            // copy before clearing, since selectItem returns tStr itself
            val list = selectItem(tStr, position).toList()
            tStr.clear()
            tStr.addAll(list)
            adapter.notifyDataSetChanged()
            curPosition = position
        }
        // Saves the chosen index, writes the channel name into two row views, then closes the
        // dialog.
        tvOk.setOnClickListener {
            preferences.edit().putInt("payWay", curPosition).apply()
            findViewById<MyRelativeView>(R.id.userinfo_mrv_sex).setTvRight(tStr[curPosition].channelName!!)
            updateInfo(tStr[curPosition].channelName!!)
            dialog.dismiss()
        }
    }

    private fun updateInfo(value: String) {
        findViewById<MyRelativeView>(R.id.commit_payWay).setTvRight(value)
    }

    /**
     * Marks only the item at position as selected and returns the same list object it was given,
     * not a copy.
     */
    private fun selectItem(tStr: List<ChannelItem>?, position: Int): List<ChannelItem> {
        for (i in tStr!!.indices) {
            if (i == position) {
                tStr[i].selected = 1
            } else {
                tStr[i].selected = 0
            }
        }
        return tStr
    }

    private fun initData() {
        // Private "pay_way" preferences hold the payWay index saved by the payment dialog.
        preferences = getSharedPreferences("pay_way", Activity.MODE_PRIVATE)
        // If commit_rb1 is already checked from the layout, no change event fires for it, so the
        // address lookup is started here.
        if (findViewById<RadioButton>(R.id.commit_rb1).isChecked){
            getWay = 3
            requestAddress()
        }
    }

    private fun initView() {
        findViewById<TextView>(R.id.title_text).text = "订单确认"
        findViewById<ImageView>(R.id.tittle_back).setImageResource(R.drawable.icon_back_white_32)
        findViewById<ImageView>(R.id.tittle_back).visibility = View.VISIBLE

        linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        // The "goodsList" extra must be a serializable List, or this cast fails.
        ls = intent.getSerializableExtra("goodsList")as List<Any>
        sum = intent.getFloatExtra("sum", 0f)
        // Each ShoppingCartInfoVO adds a type 1 header row followed by one type 2 row per
        // commodity; carts with 2 and 1 commodities give rows of type 1, 2, 2, 1, 2.
        ls.forEach {
            if (it is ShoppingCartInfoVO) {
                val shoppingCartInfoVO = it
                lData.add(MulItem(MulItem.HEADER, shoppingCartInfoVO))
                for (info in shoppingCartInfoVO.commodities){
                    lData.add(MulItem(MulItem.CONTENT, info))
                }
            }
        }
        shopCartRecyclerAdapter = ShopCartRecyclerAdapter1(lData)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = shopCartRecyclerAdapter
        // The total comes from the "sum" extra as passed in and is not recomputed from the goods.
        findViewById<TextView>(R.id.shopping_all2).text = "¥ " + sum
    }

}
