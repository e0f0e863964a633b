/*
 * Shows one commodity's detail page, opened with either a StoreAndRestaurantData or a MallData
 * extra under "data". onCreate reads the shop and commodity ids from that extra, chooses a bottom
 * bar from the "flag" extra, wires the click handlers and calls requestData, which sends a detail
 * request and a comment-page request. Both replies return through onSuccess, matched by request
 * path: the detail reply fills imgUrls and commodityInfo and then runs setDataText, and the
 * comment reply rebuilds the list adapter. The add-to-cart dialog reads fields that only the
 * detail reply fills, so it expects that reply to have arrived first.
 */
package com.fennotia.memorialtallpro.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.adapter.CommentAdapter
import com.fennotia.memorialtallpro.adapter.SingleTextRecyclerAdapter
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.iter.InterOnPositive
import com.fennotia.memorialtallpro.model.BBKCommodityInfo
import com.fennotia.memorialtallpro.model.CartCommodityVO
import com.fennotia.memorialtallpro.model.ChannelItem
import com.fennotia.memorialtallpro.model.CommodityCommentVO
import com.fennotia.memorialtallpro.model.CommodityInfoVO
import com.fennotia.memorialtallpro.model.MallData
import com.fennotia.memorialtallpro.model.ObjectBean
import com.fennotia.memorialtallpro.model.ShoppingCartInfoVO
import com.fennotia.memorialtallpro.model.StoreAndRestaurantData
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.AlertUtil
import com.fennotia.memorialtallpro.util.LoadImageUtil
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.view.CircleImageView
import com.fennotia.memorialtallpro.view.LocalImageHolderView

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_goodsandfoods.*

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.toast

/**
 * 商品详情
 */
class GoodsAndFoodsDetail : SwipeBackActivity(), HttpCallBackInter, InterOnPositive {

    /**
     * The add-to-cart bottom dialog, kept as a field so that its own buttons can dismiss it.
     */
    private var shopDialog: Dialog? = null
    private lateinit var popupConnectAdapter: SingleTextRecyclerAdapter
    private lateinit var commentAdapter: CommentAdapter
    /**
     * Read from the "flag" extra, default 0. It picks the bottom bar and the button label, is sent
     * as commodityType in addCart and is passed on to the store detail screen.
     */
    private var flag: Int = 0
    /**
     * The quantity chosen in the dialog. addToCart sets it back to 1 on each opening, as the
     * freshly inflated field shows.
     */
    private var commodityCount: Int = 1
    /**
     * Replaced in full by each comment reply, after which initData builds a new adapter over the
     * new list.
     */
    private var lComment: MutableList<Any> = mutableListOf()
    private val ls = arrayListOf<ChannelItem>()
    /**
     * Banner image URLs, appended from each detail reply. setDataText hands this list to the
     * banner, and addToCart shows its first entry.
     */
    private var imgUrls = mutableListOf<Any?>()

    /**
     * The "data" extra. Only StoreAndRestaurantData and MallData are acted on; any other type
     * leaves the ids null, and requestData sends nothing.
     */
    var serializable: Serializable? = null
    private var shopId: String? = null
    private var commodityName: String? = null
    private var commodityPrice: String? = null
    private var commodityId: String? = null
    private var detail: String? = null
    private var imgUrl: String? = null
    private lateinit var appLi: ApplicationMemorial

    /**
     * The data object of the detail reply; its runtime type picks the branch in setDataText.
     */
    var commodityInfo: Any? = null
    var type: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goodsandfoods)
        appLi = application as ApplicationMemorial
        tittle_back.visibility = View.VISIBLE
        tittle_back.setImageResource(R.drawable.icon_back_white_32)
        tittle_back.onClick { finish() }

        serializable = intent.getSerializableExtra("data")

        when (serializable) {
            is StoreAndRestaurantData -> {
                shopId = (serializable as StoreAndRestaurantData).shopId
                // The null check runs first, so the !! only sees a non-null id. A missing or empty
                // id falls back to the "shopId" extra, which may itself be null.
                if (shopId == null || shopId?.isEmpty()!!)
                    shopId = intent.getStringExtra("shopId")
                commodityId = (serializable as StoreAndRestaurantData).commodityId
                flag = intent.getIntExtra("flag", 0)
                // When the commodity has no name, the title falls back to the fixed text.
                title_text.text = (serializable as StoreAndRestaurantData).commodityName ?: "商品详情"

            }
            is MallData -> {
                shopId = (serializable as MallData).shopId
                if (shopId == null || shopId?.isEmpty()!!)
                    shopId = intent.getStringExtra("shopId")

                commodityId = (serializable as MallData).foreignKey
                title_text.text = (serializable as MallData).name ?: "商品详情"
                flag = intent.getIntExtra("flag", 0)
            }
        }

        // Only flags 0 and 1 change the layout; any other value keeps the layout's own
        // visibilities.
        when (flag) {
            0 -> {
                title_iv_right.setImageResource(R.drawable.icon_shopping_white_32)
                title_iv_right.visibility = View.VISIBLE
                include_bottom1.visibility = View.GONE
                include_bottom2.visibility = View.VISIBLE
                detail_addtocart_buy.visibility = View.GONE
            }
            1 -> {
                include_bottom1.visibility = View.VISIBLE
                include_bottom2.visibility = View.GONE
            }
        }

        initListener()
        // The listeners read the fields when clicked, not when set, so they see values filled in
        // later by the replies.
        requestData()

    }

    private fun initListener() {
        goto_addToCart.onClick {
            addToCart()
        }

        detail_contract_seller.onClick { showPopup() }

        goto_stores.onClick {
            // The original extra is passed on under "mallData", whichever of the two types it is.
            val pairs = arrayOf("mallData" to serializable, "flag" to flag, "shopId" to shopId)
            AnkoInternals.internalStartActivity(this@GoodsAndFoodsDetail, StoreAndRestaurantDetailActivity::class.java, pairs)
        }
        detail_comment_more.onClick {
            val pairs = arrayOf("data" to serializable, "shopId" to shopId)
            AnkoInternals.internalStartActivity(this@GoodsAndFoodsDetail, CommentActivity::class.java, pairs)
        }
        title_iv_right.onClick {
            // An empty pair array opens the cart screen with no extras.
            val pairs = arrayOf<Pair<String, Any>>()
            AnkoInternals.internalStartActivity(this@GoodsAndFoodsDetail, ShoppingCartActivity::class.java, pairs)
        }

    }

    private fun addToCart() {
        // Only a non-null user opens the dialog. Otherwise a notify alert is shown with this
        // activity as its InterOnPositive listener.
        if (appLi.user != null) {
            val view = LayoutInflater.from(this).inflate(R.layout.dialog_addcart, null)
            // The dialog height is two thirds of getHeight() in integer math, for example 2 * 1920
            // / 3 = 1280, and the dialog is anchored to the bottom.
            shopDialog = AlertUtil.alertCustomView(this, view, 2 * this.getHeight() / 3, Gravity.BOTTOM)
            commodityCount = 1

            view.findViewById<TextView>(R.id.cart_goods_name).text = commodityName
            view.findViewById<TextView>(R.id.cart_goods_price).text = "¥ $commodityPrice"
            // The size text is a fixed literal, and the add button parses it back as the upper
            // limit for the quantity.
            view.findViewById<TextView>(R.id.cart_goods_size).text = "9999"

            // The first banner image is used as the thumbnail; it is null until the detail reply
            // brings an image.
            var imgUrl = imgUrls.getOrNull(0)
            LoadImageUtil.loadImage(this, view.findViewById<CircleImageView>(R.id.dialog_addcart_goodsimg), imgUrl)
            if (imgUrl != null)
                LoadImageUtil.loadImage(this, view.findViewById<CircleImageView>(R.id.dialog_addcart_goodsimg), imgUrl)
            view.findViewById<ImageView>(R.id.shopping_list_item_reduce).onClick {
                // The lower bound is 1: at a count of 1, reduce only shows a toast.
                if (commodityCount > 1) {
                    commodityCount--
                    view.findViewById<EditText>(R.id.shopping_list_item_num).setText(commodityCount.toString() + "")
                } else
                    toast("数量不能小于1").show()
            }
            view.findViewById<ImageView>(R.id.shopping_list_item_add).onClick {
                // The upper bound is read from the size text on each click, so at 9999 the count
                // stops and a toast names that limit.
                if (commodityCount < view.findViewById<TextView>(R.id.cart_goods_size).text.toString().toInt()) {
                    commodityCount++
                    view.findViewById<EditText>(R.id.shopping_list_item_num).setText(commodityCount.toString() + "")
                } else
                    toast("数量不能大于${view.findViewById<TextView>(R.id.cart_goods_size).text}").show()
            }

            view.findViewById<TextView>(R.id.dialog_addToCart).onClick {
                // Both ids must be non-null here; they come from onCreate or setDataText. The
                // request's result is reported by onSuccess after the dialog closes.
                addCart(commodityId!!, "$commodityCount", shopId!!, flag)
                shopDialog?.dismiss()
            }
            view.findViewById<TextView>(R.id.dialog_buyNow).onClick {
                // Buy now skips the cart request and builds a one-shop, one-item list locally for
                // the order screen.
                shopDialog?.dismiss()
                var cShopId = shopId
                // The shop name comes from the detail reply; without one, the slot gets the detail
                // text, or the literal "detail" when that text is null or empty.
                var cShopName = (commodityInfo as? CommodityInfoVO)?.shopName ?: if (detail.isNullOrEmpty()) "detail" else detail
                var commodityId = commodityId
                var cname = commodityName
                var commodityCount = commodityCount
                // The price is parsed from the display string. The sum below is price times count
                // as a Float, for example 12.5 × 3 = 37.5.
                var price = commodityPrice?.toDouble()
                // This local shadows the field; a null field becomes the text "null".
                var imgUrl = imgUrl.toString()

                val cartList = arrayListOf(CartCommodityVO(commodityId = commodityId, commodityName = cname, commodityCount = commodityCount, commodityPrice = price, imgUrl = imgUrl, shopId = cShopId))
                val shoppingCartList = listOf(ShoppingCartInfoVO(shopId = cShopId, shopName = cShopName!!, commodities = cartList, isChecked = false, isEdit = false))

                val pairs = arrayOf("goodsList" to shoppingCartList, "sum" to (price!! * commodityCount).toFloat())
                AnkoInternals.internalStartActivity(this@GoodsAndFoodsDetail, OrderCommitActivity::class.java, pairs)
            }
        } else {
            AlertUtil.alertNotify(this, "提示", "用户需登录！！", this)
        }
    }

    private fun addCart(commodityId: String, commodityCount: String, shopId: String, commodityType: Int) {
        // regUserId comes from the logged-in user. Count and type go out as strings, for example
        // flag 1 becomes "1".
        var params = mapOf(("accessId" to "10000001"), ("regUserId" to appLi.user!!.regUserId!!), ("commodityId" to commodityId), ("commodityCount" to commodityCount), ("shopId" to shopId), ("commodityType" to "$commodityType"))
        // The reply comes back to onSuccess under this same path string.
        OkHttpUtil.onRequestData(this, "/culture_api/shoppingCart/addCommodityIntoCart.htm", null, params, this)
    }

    /**
     * This runs on every comment reply and replaces the layout manager and adapter, so the list
     * always shows the latest lComment.
     */
    private fun initData() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        commentAdapter = CommentAdapter(R.layout.adapter_comment, lComment)
        recyclerView.adapter = commentAdapter
    }

    /**
     * Builds the contact-seller dialog, listing fixed channel entries; tapping an entry opens the
     * dialer.
     */
    private fun showPopup() {
        val view = LayoutInflater.from(this).inflate(R.layout.swipe_recycler_layout, null)
        val dialog = Dialog(this, R.style.dialog_theme)
        dialog.window!!.setGravity(Gravity.CENTER)
        val lay = dialog.window!!.attributes
        lay.alpha = 0.9f
        dialog.setContentView(view)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        // The size is set after show(), so it applies to the window that is already showing.
        dialog.window!!.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = manager
        // ls is cleared first, so opening the dialog again does not repeat the entries.
        ls.clear()
        ls.add(ChannelItem(1, "12300000000", 0, 0))
        ls.add(ChannelItem(2, "2000-0000000:", 0, 0))

        popupConnectAdapter = SingleTextRecyclerAdapter(ls)
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = popupConnectAdapter

        // 点击条目拨打对应号码
        popupConnectAdapter.setOnItemClickListener { v, position ->
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${ls[position].channelName}"))
            // channelName is used as the number to dial.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }

    /**
     * Starts the banner over imgUrls, turning every 3000 ms, then copies the name, price, image,
     * ids and detail from whichever type commodityInfo has. Missing shop ids fall back to the
     * "shopId" extra.
     */
    @SuppressLint("SetTextI18n")
    private fun setDataText() {
        (banner as ConvenientBanner<Any>).setPages(object : CBViewHolderCreator<Any> {
            override fun createHolder(): LocalImageHolderView {
                return LocalImageHolderView()
            }
        }, imgUrls)
                .setPageIndicator(intArrayOf(R.drawable.guide_background, R.drawable.guide_animation_point1))
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .startTurning(3000)

        // The first two branches test commodityInfo but read their values from serializable.
        if (commodityInfo is MallData) {
            commodityName = (serializable as MallData).name
            detail_name.text = commodityName

            commodityPrice = (serializable as MallData).price
            detail_price.text = "价格：¥$commodityPrice"

            imgUrl = (serializable as MallData).imgUrl
            shopId = (serializable as MallData).shopId
            if (shopId == null || shopId?.isEmpty()!!)
                shopId = intent.getStringExtra("shopId")
            commodityId = (serializable as MallData).foreignKey
            detail = (serializable as MallData).detail
        } else if (commodityInfo is StoreAndRestaurantData) {

            commodityName = (serializable as StoreAndRestaurantData).commodityName
            detail_name.text = commodityName

            commodityPrice = (serializable as StoreAndRestaurantData).price.toString()
            detail_price.text = "价格：¥$commodityPrice"

            imgUrl = (serializable as StoreAndRestaurantData).imgUrl
            shopId = (serializable as StoreAndRestaurantData).shopId
            if (shopId == null || shopId?.isEmpty()!!)
                shopId = intent.getStringExtra("shopId")
            commodityId = (serializable as StoreAndRestaurantData).commodityId
            // For store data, the detail text comes from the "detail" extra rather than from the
            // object.
            detail = intent.getStringExtra("detail")
        } else if (commodityInfo is CommodityInfoVO) {

            commodityName = (commodityInfo as CommodityInfoVO).commodityName
            detail_name.text = commodityName

            commodityPrice = (commodityInfo as CommodityInfoVO).getPrice().toString()
            detail_price.text = "价格：¥$commodityPrice"

            // A reply without a shop id keeps the one from the extra.
            shopId = (commodityInfo as CommodityInfoVO).shopId ?: shopId
            detail = (commodityInfo as CommodityInfoVO).details
            // The HTML view is filled and the placeholder hidden only when details is non-empty;
            // otherwise the placeholder stays.
            if (!detail.isNullOrEmpty()) {
                detail_none.visibility = View.GONE
                detail_detail.setHtml("${detail}")
            }

            imgUrl = (commodityInfo as CommodityInfoVO).imgList?.getOrNull(0)?.imgUrlFull
            commodityId = (commodityInfo as CommodityInfoVO).commodityId
        }
        // With flag 1 the button reads as choosing a spec; with any other flag it reads as adding
        // to the cart.
        detail_addtocart_buy.text = if (flag == 1) "选择规格" else "加入购物车"
        // The count label is fixed text; the comment reply does not update it.
        detail_comment_count.text = "评论(评论数量)"

    }

    /**
     * Sends the detail request and the first comment page (20 per page). The replies may arrive in
     * either order, and onSuccess handles each one on its own.
     */
    fun requestData() {
        when (serializable) {
            is MallData -> {
                var params = mapOf(("accessId" to "10000001"), ("commodityId" to "${(serializable as MallData).foreignKey}"))
                OkHttpUtil.onRequestData(this, "/culture_api/storeApp/findCommodityDetailById.htm", null, params, this)

                // The comment request uses the commodityId field that onCreate set from the same
                // extra.
                OkHttpUtil.onRequestData(this, "/culture_api/commodity/findCommodityCommentByPage.htm", null, mapOf(("accessId" to "10000001"), ("commodityId" to "$commodityId"), ("countPerPages" to "20"), ("pageNumbers" to "1")), this)
            }
            is StoreAndRestaurantData -> {
                var params = mapOf(("accessId" to "10000001"), ("commodityId" to "${(serializable as StoreAndRestaurantData).commodityId}"))
                OkHttpUtil.onRequestData(this, "/culture_api/storeApp/findCommodityDetailById.htm", null, params, this)
                OkHttpUtil.onRequestData(this, "/culture_api/commodity/findCommodityCommentByPage.htm", null, mapOf(("accessId" to "10000001"), ("commodityId" to "$commodityId"), ("countPerPages" to "20"), ("pageNumbers" to "1")), this)
            }
        }
    }

    /**
     * Dispatches on the exact path string sent; a reply for any other path is ignored.
     */
    override fun onSuccess(result: String, requestUrl: String) {
        when (requestUrl) {
            "/culture_api/commodity/findCommodityCommentByPage.htm" -> {
                // The data part is serialized back to JSON and parsed again as a list of
                // CommodityCommentVO.
                val objectBean = ZDevBeanUtils.json2Bean(result, ObjectBean::class.java)
                val dataJson = ZDevBeanUtils.bean2Json(objectBean.data)
                lComment = ZDevBeanUtils.fromJsonList(dataJson!!, CommodityCommentVO::class.java).toMutableList()
                initData()
            }
            "/culture_api/storeApp/findCommodityDetailById.htm" -> {
                val detailBean = ZDevBeanUtils.json2Bean(result, BBKCommodityInfo::class.java)
                // Each detail reply appends to imgUrls, so a repeated reply adds the same images
                // again; a commodity without images adds none.
                detailBean.data?.imgList?.forEach { img ->
                    imgUrls.add(img.imgUrlFull.toString())
                }
                commodityInfo = detailBean.data
                setDataText()
            }
            "/culture_api/shoppingCart/addCommodityIntoCart.htm" -> {
                val cartResult = ZDevBeanUtils.json2Bean(result, ObjectBean::class.java)
                // A toast appears only when the header message equals "success"; any other message
                // is silent.
                if (cartResult.header?.msg == "success") {
                    this.toast("添加商品购物车成功").show()
                }
            }
        }
    }

    /**
     * Network and JSON errors give no feedback, and the page keeps whatever it already shows.
     */
    override fun onError(response: Response<String>?) {

    }

    override fun onJsonError(result: String, requestUrl: String) {

    }

    /**
     * This activity is the listener for the login alert: confirming opens the login screen.
     */
    override fun notifyPositive() {
        AnkoInternals.internalStartActivity(this, LoginActivity::class.java, arrayOf())
    }

    override fun writeSthPositive(contentValue: String) {

    }

}
