/*
 * Turns camera scan results into actions: the scanner view calls back into this screen, which
 * opens links in a browser chooser or reads a JSON code whose "type" field picks the next step.
 * Types 2 and 3 fetch commodity details, and getWhat records which of the two asked, because
 * onSuccess reads it when the response arrives to show either the add-to-cart dialog or the
 * specification chooser. Add-to-cart needs a logged-in user; otherwise a notice appears whose
 * positive button reaches notifyPositive and opens login. The camera is started in onStart, stopped
 * in onStop and released in onDestroy.
 */
package com.fennotia.memorialtallpro.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Vibrator
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import cn.bingoogolapple.qrcode.core.QRCodeView

import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.adapter.SpecificationDialogAdapter
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.iter.InterOnPositive
import com.fennotia.memorialtallpro.model.CartCommodityVO
import com.fennotia.memorialtallpro.model.ChannelItem
import com.fennotia.memorialtallpro.model.Data
import com.fennotia.memorialtallpro.model.MulItem
import com.fennotia.memorialtallpro.model.ObjectBean
import com.fennotia.memorialtallpro.model.ShoppingCartInfoVO
import com.fennotia.memorialtallpro.model.StoreAndRestaurantData
import com.fennotia.memorialtallpro.model.TypeBean
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.AlertUtil
import com.fennotia.memorialtallpro.util.LoadImageUtil
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.view.CircleImageView

import kotlinx.android.synthetic.main.activity_custom_scan.*

import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.sdk25.coroutines.textChangedListener
import org.json.JSONException
import org.json.JSONObject

class ZxingScanActivity : SwipeBackActivity(), QRCodeView.Delegate, HttpCallBackInter, InterOnPositive {
    override fun notifyPositive() {
        startActivity<LoginActivity>()
    }

    /**
     * 0 means the detail response opens the add-to-cart dialog, any other value opens the
     * specification chooser; judgeResult sets it before each detail request.
     */
    var getWhat: Int = 0

    /**
     * Only the commodity detail URL is handled here, so replies to the add-to-cart request arrive
     * but trigger nothing; a null data field throws NullPointerException at the cast.
     */
    override fun onSuccess(result: String, requestUrl: String) {
        when (requestUrl) {
            "/culture_api/storeApp/findCommodityDetailById.htm" -> {
                val findCommodityById = ZDevBeanUtils.json2Bean(result, ObjectBean::class.java)
                val commodity = ZDevBeanUtils.json2Bean(ZDevBeanUtils.bean2Json(findCommodityById.data)!!, StoreAndRestaurantData::class.java)
                when (getWhat) {
                    0 -> {
                        addToCart(commodity)
                    }
                    else -> {
                        chooseSpecification(commodity)
                    }
                }
            }
        }
    }

    private var shopDialog: Dialog? = null

    /**
     * The count of the add-to-cart dialog; addToCart sets it back to 1 on each opening, as its
     * freshly inflated text field shows.
     */
    private var commodityCount = 1//商品数量
    private lateinit var appLi: ApplicationMemorial

    companion object {
        private val PERMISSION_REQUEST_CAMERA = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_scan)
        appLi = application as ApplicationMemorial
        // Runs after setContentView because the synthetic view references need the inflated
        // layout.
        initData()
    }


    override fun onStop() {
        zbarview.stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        zbarview.onDestroy()
        super.onDestroy()
    }

    private fun initData() {
        title_text.text = ("扫一扫")
        tittle_back.visibility = View.VISIBLE
        zbarview.setDelegate(this)

        tittle_back.onClick {
            finish()
        }
    }

    /**
     * Opens the camera each time the screen comes to the front, also after onStop stopped it.
     */
    override fun onStart() {
        super.onStart()
        zbarview.startCamera()
        zbarview.showScanRect()
        // Starts decoding half a second after the camera opens, so the preview can settle first.
        zbarview.startSpotDelay(500)
    }

    private fun judgeResult(result: String) {
        toast(result)
        if (result.contains("http://") || result.contains("https")) {
            val i = Intent()
            i.action = "android.intent.action.VIEW"
            val u = Uri.parse(result)
            i.data = u
            startActivity(Intent.createChooser(i, "请选择浏览器"))
        } else {
            // Only non-link codes carry the JSON payload; any other code shows only the toast above
            val json = try { JSONObject(result) } catch (e: JSONException) { return }
            // An absent "type" reads as 0; types other than 1, 2 and 3 fall through the when and
            // do nothing beyond the toast above.
            val type = json.optInt("type")
            when (type) {
                1 -> {
                    startActivity<VenuePersonActivity>("data" to ZDevBeanUtils.json2Bean(result, Data::class.java))
                }
                2 -> {
                    toast("扫码成功，正在获取商品信息....请稍后").show()
                    // Must be set before requestGoodsInfo, since the asynchronous reply consults
                    // getWhat rather than the scanned JSON.
                    getWhat = 0
                    requestGoodsInfo(json.getString("commodityId"))
                }
                3 -> {
                    toast("扫码成功，正在获取商品信息....请稍后").show()
                    getWhat = 1
                    requestGoodsInfo(json.getString("commodityId"))
                }
            }
        }
    }

    private fun requestGoodsInfo(commodityId: String) {
        OkHttpUtil.onRequestData(this, "/culture_api/storeApp/findCommodityDetailById.htm", null, mapOf("accessId" to "10000001", "commodityId" to commodityId), this)
    }

    private fun addToCart(data: StoreAndRestaurantData) {
        if (appLi.user != null) {
            val addToCartV = LayoutInflater.from(this).inflate(R.layout.dialog_addcart, null)
            // The dialog is two thirds of height and pinned to the bottom, so a height of 1800
            // gives 1200.
            shopDialog = AlertUtil.alertCustomView(this, addToCartV, 2 * height / 3, Gravity.BOTTOM)
            commodityCount = 1

            val goodsName = addToCartV.find<TextView>(R.id.cart_goods_name)
            goodsName.text = data.commodityName
            val price = addToCartV.find<TextView>(R.id.cart_goods_price)
            price.text = "¥ " + data.price
            val goodsSleve = addToCartV.find<TextView>(R.id.cart_goods_size)
            goodsSleve.text = "9999"

            data.imgUrl?.let {
                LoadImageUtil.loadImage(this, addToCartV.find<CircleImageView>(R.id.dialog_addcart_goodsimg), it)
            }
            // Keeps the count at least 1; a press at 1 only shows a toast.
            addToCartV.find<ImageView>(R.id.shopping_list_item_reduce).onClick {
                if (commodityCount > 1) {
                    commodityCount--
                    addToCartV.find<EditText>(R.id.shopping_list_item_num).setText("" + commodityCount)
                } else {
                    toast("数量不能小于1").show()
                }
            }
            addToCartV.find<ImageView>(R.id.shopping_list_item_add).onClick {
                // The upper limit is the integer parsed from the cart_goods_size label, so the cap
                // follows whatever that label shows.
                if (commodityCount < addToCartV.find<TextView>(R.id.cart_goods_size).text.toString().toInt()) {
                    commodityCount++
                    addToCartV.find<EditText>(R.id.shopping_list_item_num).setText("" + commodityCount)
                } else {
                    toast("数量不能大于" + addToCartV.find<TextView>(R.id.cart_goods_size).text).show()
                }
            }
            addToCartV.find<TextView>(R.id.dialog_addToCart).onClick {
                // Sends commodity type 0; the server reply comes back to onSuccess under the
                // add-to-cart URL.
                addCart(data.commodityId!!, commodityCount.toString(), data.shopId!!, 0)
            }
            addToCartV.find<TextView>(R.id.dialog_buyNow).onClick {
                shopDialog?.dismiss()
                val fromRestaurant = listOf(ShoppingCartInfoVO(data.shopId, "商店名", arrayListOf(
                        CartCommodityVO(null, data.commodityId, data.commodityName, commodityCount, data.price, null, data.shopId, false, false))
                        , false, false))
                // The total is price times count, e.g. 12.5 × 3 gives 37.5, passed on as a Float.
                startActivity<OrderCommitActivity>("goodsList" to fromRestaurant, "sum" to (data.price * commodityCount).toFloat())
            }
        } else {
            // Passing this as the listener routes the dialog's positive button to notifyPositive,
            // which opens LoginActivity.
            AlertUtil.alertNotify(this, "提示", "用户需登录！！", this)
        }
    }

    private fun addCart(commodityId: String, commodityCount: String, shopId: String, commodityType: Int) {
        // Only reached from the add-to-cart dialog, which is built only when user is non-null; a
        // null regUserId still throws at the !!.
        val params = mapOf("accessId" to "10000001",
                "regUserId" to appLi.user!!.regUserId!!,
                "commodityId" to commodityId,
                "commodityCount" to commodityCount,
                "shopId" to shopId,
                "commodityType" to commodityType.toString())
        OkHttpUtil.onRequestData(this, "/culture_api/shoppingCart/addCommodityIntoCart.htm", null, params, this)
    }

    @SuppressLint("SetTextI18n", "InflateParams")
    private fun chooseSpecification(data: StoreAndRestaurantData) {
        // Cleared first so reopening the chooser does not append the groups a second time.
        specificationItems.clear()
        val dialogV = LayoutInflater.from(this).inflate(R.layout.dialog_size_choose, null)
        val chooseSizeDialog = AlertUtil.alertCustomView(this, dialogV, height * 2 / 3, Gravity.CENTER)
        dialogV.find<RecyclerView>(R.id.dialog_content).layoutManager = LinearLayoutManager(this)

        // Entries alternate: item type 1 holds a ChannelItem heading, and type 2 holds that
        // heading's TypeBean options, whose first option passes 1 as its fourth argument.
        specificationItems.add(MulItem(MulItem.HEADER, ChannelItem(1, "温度")))
        specificationItems.add(MulItem(MulItem.CONTENT, listOf(
                TypeBean(2, "温热", null, 1),
                TypeBean(3, "热"),
                TypeBean(4, "标准冰"),
                TypeBean(5, "少冰"),
                TypeBean(6, "无冰"))))

        specificationItems.add(MulItem(MulItem.HEADER, ChannelItem(2, "甜度")))
        specificationItems.add(MulItem(MulItem.CONTENT, listOf(
                TypeBean(11, "标准甜", null, 1),
                TypeBean(21, "7分甜"),
                TypeBean(31, "5分甜"),
                TypeBean(41, "3分甜"),
                TypeBean(51, "无糖"))))

        specificationItems.add(MulItem(MulItem.HEADER, ChannelItem(3, "配料")))
        specificationItems.add(MulItem(MulItem.CONTENT, listOf(
                TypeBean(12, "珍珠", null, 1),
                TypeBean(22, "椰果"),
                TypeBean(32, "红豆"))))
        val specificationAdapter = SpecificationDialogAdapter(specificationItems)
        dialogV.find<RecyclerView>(R.id.dialog_content).adapter = specificationAdapter
        dialogV.find<ImageView>(R.id.dialog_back).onClick {
            chooseSizeDialog!!.dismiss()
        }

        // Gives single choice per group: for a click on child 2 of group 1, that TypeBean gets
        // isSelected 1, the other four get 0, and only that group's row is redrawn.
        specificationAdapter.setOnItemClickListenerCallBack { viewV, groupPosition, childPosition ->
            val children = specificationItems[groupPosition].t as List<TypeBean>
            children.forEachIndexed { index, bean ->
                bean.selected = if (childPosition == index) 1 else 0
            }
            specificationAdapter.notifyItemChanged(groupPosition)
        }

        // A local shared by the minus, plus and text listeners through their closures, so it lives
        // only as long as this dialog.
        var countBuy = 1
        dialogV.find<ImageView>(R.id.dialog_minus).onClick {
            if (countBuy <= 1) {
                toast("数量不得小于1").show()
            } else {
                countBuy--
                dialogV.find<AppCompatEditText>(R.id.dialog_count).setText(countBuy.toString())
            }
        }
        dialogV.find<ImageView>(R.id.dialog_add).onClick {
            // The check happens before the increment, so 99999 can still become 100000; only after
            // that is the stock toast shown.
            if (countBuy > 99999) {
                toast("商品已超出库存数").show()
            } else {
                countBuy++
                dialogV.find<AppCompatEditText>(R.id.dialog_count).setText(countBuy.toString())
            }
        }
        // Keeps countBuy equal to the typed value, with an empty field treated as 1; text that is
        // not a number, or is too large for Int, keeps the last count. The buttons' setText also
        // fires this listener, which re-parses the value just written.
        dialogV.find<AppCompatEditText>(R.id.dialog_count).textChangedListener {
            onTextChanged { charSequence: CharSequence?, i: Int, i1: Int, i2: Int ->
                countBuy = if (charSequence.isNullOrEmpty()) 1 else
                    charSequence.toString().toIntOrNull() ?: countBuy
            }
        }

        dialogV.find<TextView>(R.id.dialog_size_confim).onClick {
            // Dismisses only a dialog that is still showing before moving to the detail screen.
            if (chooseSizeDialog != null && chooseSizeDialog.isShowing) chooseSizeDialog.dismiss()
            startActivity<StoreAndRestaurantDetailActivity>("mallData" to data, "flag" to 1, "shopId" to data.shopId)
        }
    }

    private val specificationItems: ArrayList<MulItem<Any>> = arrayListOf()

    /**
     * Adds price × buyCount only for StoreAndRestaurantData entries and skips all others; two
     * items at 10.0 × 2 and 5.0 × 1 give 25.0, and an empty list gives 0.0.
     */
    private fun sumPrice(goodsAddList: List<Any>): Double {
        var sum = 0.00
        goodsAddList.forEach {
            if (it is StoreAndRestaurantData) {
                sum += it.price * it.buyCount
            }
        }
        return sum
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        when (requestCode) {

            PERMISSION_REQUEST_CAMERA ->
                if (requestCode == PERMISSION_REQUEST_CAMERA) {
                    val grantResult = grantResults[0]
                }

        }
    }

    /**
     * The result is acted on first, then the device vibrates to confirm the scan.
     */
    override fun onScanQRCodeSuccess(result: String) {
        judgeResult(result)
        vibrate()
    }

    override fun onJsonError(result: String, requestUrl: String) {
    }

    override fun onError(response: Response<String>?) {
    }

    override fun writeSthPositive(contentValue: String) {
    }

    /**
     * 震动
     */
    private fun vibrate() {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // The argument is the vibration length in milliseconds.
        vibrator.vibrate(200)
    }

    override fun onScanQRCodeOpenCameraError() {
    }
}
