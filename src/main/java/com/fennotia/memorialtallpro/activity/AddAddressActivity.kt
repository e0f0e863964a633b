/*
 * Screen for entering a new delivery address or editing an existing one. initView reads the
 * "flags" extra: 1 means add, and any other value means edit, which prefills the fields from the
 * serialized "addressData" extra. initListener wires name-length hints, a tap-only region field
 * that opens a province/city/district picker, and the submit button. requestData validates the
 * form and posts it through OkHttpUtil with this activity as the callback. onSuccess routes the
 * reply by request path to a handler that sets a result code, with the submitted AddressData in
 * the result intent, and finishes.
 */
package com.fennotia.memorialtallpro.activity

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.citywheel.CityConfig
import com.lljjcoder.style.citypickerview.CityPickerView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.model.AddressData
import com.fennotia.memorialtallpro.model.ObjectBean
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.util.ZDevStringUtils

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.sdk25.coroutines.onFocusChange
import org.jetbrains.anko.sdk25.coroutines.onTouch
import org.jetbrains.anko.toast

/**
 * Implements HttpCallBackInter so OkHttpUtil can deliver server replies to this activity.
 */
class AddAddressActivity : SwipeBackActivity(), HttpCallBackInter {
    /**
     * requestUrl is matched against the same path strings that requestData sends, so a path
     * changed in one place must also change here; any other path is only printed.
     */
    override fun onSuccess(result: String, requestUrl: String) {
        when (requestUrl) {
            "/culture_api/order/addReceivingAddress.htm" -> addResultData(result)
            "/culture_api/order/modiReceivingAddress.htm" -> modifyResultData(result)
            else -> println(requestUrl)
        }

    }

    /**
     * Only header state "0000" counts as saved and returns result code 102; any other state
     * leaves the form open.
     */
    private fun modifyResultData(result: String) {
        val header = ZDevBeanUtils.json2Bean(result, ObjectBean::class.java).header
        if (header!!.state == "0000") {
            setResult(102, Intent().putExtra("addressData", addressData))
            finish()
        }
    }

    /**
     * Only header state "0000" counts as success and returns result code 101; any other state
     * leaves the form open.
     */
    private fun addResultData(result: String) {
        val header = ZDevBeanUtils.json2Bean(result, ObjectBean::class.java).header
        if (header!!.state == "0000") {
            toast("添加成功").show()
            setResult(101, Intent().putExtra("addressData", addressData))
            finish()
        }
    }

    /**
     * Network failures leave the form as it is, with nothing shown or reset.
     */
    override fun onError(response: Response<String>?) {

    }

    override fun onJsonError(result: String, requestUrl: String) {

    }

    /**
     * One picker serves the whole activity; onCreate initialises it with this context before any
     * tap can reach wheel().
     */
    private val mCityPickerView = CityPickerView()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_address_add)
        // Must run before initListener, because a tap on the region field calls wheel(), which
        // configures and shows this picker.
        mCityPickerView.init(this)
        app = application as ApplicationMemorial
        // initView must run before initListener, since it sets flags (read by the submit handler)
        // and prefills the fields in edit mode.
        initView()
        initListener()
    }

    private fun initListener() {
        val editText = findViewById(R.id.my_address_add_add1) as EditText
        // TYPE_NULL keeps the soft keyboard from opening, so the region text can only come from
        // the picker.
        editText.inputType = InputType.TYPE_NULL
        (findViewById(R.id.my_address_add_name) as EditText).onFocusChange { _, hasFocus ->
            if (!hasFocus) {
                // Runs when the name field loses focus (hasFocus is false) and only warns; requestData
                // repeats these limits as blocking checks, so a one-character name is warned here
                // and rejected on submit.
                if ((findViewById(R.id.my_address_add_name) as EditText).text.isNullOrEmpty() || (findViewById(R.id.my_address_add_name) as EditText).text.length < 2) {
                    toast("姓名不能少于2个字").show()
                }
                if (!(findViewById(R.id.my_address_add_name) as EditText).text.isNullOrEmpty()&&(findViewById(R.id.my_address_add_name) as EditText).text.length>15) {
                    toast("姓名不能多于15个字").show()
                }
            }
        }

        (findViewById(R.id.my_address_add_add1) as EditText).onTouch { v, event ->
            val editText = findViewById(R.id.my_address_add_add1) as EditText
            editText.inputType = InputType.TYPE_NULL
            // Only ACTION_UP opens the picker, so a down-plus-up tap opens it once; touchEd then
            // blocks reopening until onSelected or onCancel clears it.
            if (event!!.action == MotionEvent.ACTION_UP) {
                if (!touchEd) {
                    touchEd = true
                    wheel()
                }
            }
        }
        (findViewById(R.id.my_address_add_button) as Button).onClick {
            // flags 1 posts a new address and 2 posts a modification; any other value sends
            // nothing.
            when (flags) {
                1 -> requestData("/culture_api/order/addReceivingAddress.htm")
                2 -> requestData("/culture_api/order/modiReceivingAddress.htm")
            }

        }
    }

    private fun requestData(url: String) {
        // trim { it <= ' ' } strips spaces and all control characters from both ends.
        val name = (findViewById(R.id.my_address_add_name) as EditText).text.toString().trim { it <= ' ' }
        val tel = (findViewById(R.id.my_address_add_tel) as EditText).text.toString().trim { it <= ' ' }
        val add1 = (findViewById(R.id.my_address_add_add1) as EditText).text.toString().trim { it <= ' ' }
        val add2 = (findViewById(R.id.my_address_add_add2) as EditText).text.toString().trim { it <= ' ' }
        val check = findViewById(R.id.my_address_add_default) as CheckBox
        val defau = if (check.isChecked) 1 else 0
        // Checks run in order and stop at the first failure with a toast: empty name, empty phone,
        // phone rejected by validateMobileNO, empty region, empty street, then name length outside
        // 2..15. A 2-character name passes and a 16-character name is rejected.
        if (name.isEmpty()) {
            Toast.makeText(this@AddAddressActivity, "姓名不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        if (tel.isEmpty()) {
            Toast.makeText(this@AddAddressActivity, "手机号不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        if (!ZDevStringUtils.validateMobileNO(tel)) {
            Toast.makeText(this@AddAddressActivity, "手机号非法", Toast.LENGTH_SHORT).show()
            return
        }
        if (add1.isEmpty()) {
            Toast.makeText(this@AddAddressActivity, "地区不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        if (add2.isEmpty()) {
            Toast.makeText(this@AddAddressActivity, "详细地址不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        if (name.length < 2) {
            toast("姓名不能少于2个字").show()
            return
        }
        if (name.length >15) {
            toast("姓名不能多于15个字").show()
            return
        }

        // Both branches send the same form fields. The modify branch identifies the record by
        // address.addressId, which exists only after initView loads it in edit mode, and the add
        // branch sends regUserId instead. The postcode is sent untrimmed and unchecked.
        when (url) {
            "/culture_api/order/modiReceivingAddress.htm" -> {
                // addressData is built before the request is sent and is what the success
                // handler puts in the result intent.
                addressData=AddressData(app.user!!.regUserId!!.toLong(),null,name,add1,null,add2,null,null,defau)
                OkHttpUtil.onRequestData(this@AddAddressActivity, url, null, mapOf(
                        "accessId" to "10000001",
                        "addressId" to address.addressId.toString(),
                        "receivingUserName" to name,
                        "provinces" to add1,
                        "street" to add2,
                        "phone" to tel,
                        "status" to defau.toString(),
                        "postCodes" to (findViewById(R.id.my_address_code_add) as EditText).text.toString()
                ), this)
            }
            "/culture_api/order/addReceivingAddress.htm" ->{
                addressData=AddressData(app.user!!.regUserId!!.toLong(),null,name,add1,null,add2,null,null,defau)
                OkHttpUtil.onRequestData(this@AddAddressActivity, url, null, mapOf(
                        "accessId" to "10000001",
                        "regUserId" to app.user!!.regUserId.toString(),
                        "receivingUserName" to name,
                        "provinces" to add1,
                        "street" to add2,
                        "phone" to tel,
                        "status" to defau.toString(),
                        "postCodes" to (findViewById(R.id.my_address_code_add) as EditText).text.toString()
                ), this)
            }
        }
    }

    /**
     * Rebuilds the picker config on every open, preselecting the province, city and district named
     * in the builder.
     */
    private fun wheel() {
        val cityConfig = CityConfig.Builder()
                .title("选择城市")
                .city("上海")
                .province("上海")
                .district("杨浦区")
                .showBackground(false)
                .build()
        mCityPickerView.setConfig(cityConfig)
        mCityPickerView.setOnCityItemClickListener(object : OnCityItemClickListener() {
            override fun onSelected(province: ProvinceBean?, city: CityBean?, district: DistrictBean?) {
                val tip = StringBuilder()
                tip.append("选择的结果：\n")

                if (province != null) {
                    tip.append(province.name + " " + province.id + "\n")
                }

                if (city != null) {
                    tip.append(city.name + " " + city.id + "\n")
                }

                if (district != null) {
                    tip.append(district.name + " " + district.id + "\n")
                }
                (findViewById(R.id.my_address_add_add1) as EditText).setText("${province!!.name}${city!!.name}${district!!.name}")
                // Clearing touchEd here and in onCancel lets the next tap open the picker again.
                touchEd = false
            }

            override fun onCancel() {
                toast("已取消").show()
                touchEd = false
            }
        })
        println("ttt===ttttttttt")
        mCityPickerView.showCityPicker()
    }

    private fun initView() {
        // Defaults to 1, the add mode, when the extra is absent.
        flags = intent.getIntExtra("flags", 1)
        (findViewById(R.id.tittle_back) as ImageView).visibility = View.VISIBLE
        (findViewById(R.id.tittle_back) as ImageView).imageResource = R.drawable.icon_back_white_48
        (findViewById(R.id.tittle_back) as ImageView).onClick {
            finish()
        }
        (findViewById(R.id.title_text) as TextView).text =  "编辑地址".takeIf { flags != 1 }?:"新增地址"
        if (flags != 1)
        {
            // Edit mode requires an AddressData under "addressData"; the lateinit address is later
            // read by the modify branch of requestData.
            address = intent.getSerializableExtra("addressData") as AddressData
            (findViewById(R.id.my_address_add_name) as EditText).setText(address.receivingUserName)
            (findViewById(R.id.my_address_add_default) as CheckBox).isChecked = address.status == 1
            (findViewById(R.id.my_address_add_add1) as EditText).setText(address.provinces)
            (findViewById(R.id.my_address_add_add2) as EditText).setText(address.street)
            (findViewById(R.id.my_address_add_tel) as EditText).setText(address.phone)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels OkGo requests tagged with this activity.
        OkGo.getInstance().cancelTag(this)
    }

    companion object {
        /**
         * Companion fields are shared by every instance of this screen and keep their values after
         * an instance is destroyed.
         */
        var flags
                : Int = 0
        // Keeps the city picker from being opened again while it is showing
        var touchEd
                : Boolean = false
    }

    /**
     * Assigned only in edit mode; reading it in add mode throws because it is lateinit.
     */
    lateinit var  address: AddressData
    /**
     * Stays null until requestData builds it from the submitted values.
     */
    var  addressData:AddressData?=null
    lateinit var app: ApplicationMemorial
}
