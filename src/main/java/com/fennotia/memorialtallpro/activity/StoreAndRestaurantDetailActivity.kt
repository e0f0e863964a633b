/*
 * Shows one shop's commodity classes beside the commodities of the selected class, and lets the
 * user order them or collect them into a cart. onCreate calls initView, which reads the shop from
 * the "mallData" extra, binds two RecyclerViews to lData and lContentData and requests the class
 * list. onSuccess fills lData and then requests the first class's commodities. The intent's flag
 * picks the flow: 0 opens a buy dialog that posts to the server cart, and any other value opens a
 * specification dialog that merges the item into goodsAddList and the local database. goodsAddList
 * drives the bottom total and count, and setShopCartInfo wraps it for OrderCommitActivity.
 */
package com.fennotia.memorialtallpro.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.adapter.ServerPartAdapter
import com.fennotia.memorialtallpro.adapter.SpecificationDialogAdapter
import com.fennotia.memorialtallpro.adapter.StoreCartAdapter
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.db.BookSqliteDatabase
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.iter.InterOnPositive
import com.fennotia.memorialtallpro.model.BBKPaketannahme
import com.fennotia.memorialtallpro.model.CartCommodityVO
import com.fennotia.memorialtallpro.model.ChannelItem
import com.fennotia.memorialtallpro.model.CommodityClassifyBean
import com.fennotia.memorialtallpro.model.CommodityClassifyData
import com.fennotia.memorialtallpro.model.MallData
import com.fennotia.memorialtallpro.model.MulItem
import com.fennotia.memorialtallpro.model.RestaurantData
import com.fennotia.memorialtallpro.model.ShoppingCartInfoVO
import com.fennotia.memorialtallpro.model.StoreAndRestaurantBean
import com.fennotia.memorialtallpro.model.StoreAndRestaurantData
import com.fennotia.memorialtallpro.model.TypeBean
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.AlertUtil
import com.fennotia.memorialtallpro.util.LoadImageUtil
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.view.CircleImageView
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_storedetail.*
import org.jetbrains.anko.appcompat.v7.navigationIconResource
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.sdk25.coroutines.textChangedListener
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

/**
 * Implements both callback interfaces, so it passes itself as the listener to OkHttpUtil and
 * AlertUtil, and every reply comes back here.
 */
class StoreAndRestaurantDetailActivity : SwipeBackActivity(), HttpCallBackInter,
        InterOnPositive {
    /**
     * The runtime type, MallData, RestaurantData or StoreAndRestaurantData, decides where name and
     * shopId come from and which extras the detail screen receives.
     */
    private var mallData: Serializable? = null
    private lateinit var linearManager: LinearLayoutManager
    /**
     * Quantity shown in the buy dialog; each opening sets it back to 1 and the reduce button keeps
     * it at 1 or more.
     */
    private var commodityCount = 1
    private val lData = ArrayList<Any>()
    /**
     * Commodities of the selected class; the content branch of onSuccess appends, so this list is
     * cleared before each class request.
     */
    private val lContentData = ArrayList<Any>()
    private lateinit var linerContentManager: LinearLayoutManager
    private lateinit var typeAdapter: ServerPartAdapter
    private lateinit var contentAdapter: ServerPartAdapter
    /**
     * 0 selects the goods flow with the server cart; any other value selects the specification
     * flow with the local cart.
     */
    private var flag = 0
    private var shopDialog: Dialog? = null
    lateinit var applicationMemorial: ApplicationMemorial
    var shopId: String? = null
    private var name: String? = null
    private lateinit var specificationAdapter: SpecificationDialogAdapter
    /**
     * Alternates header rows (type 1, ChannelItem) and option rows (type 2, List<TypeBean>);
     * chooseSpecification rebuilds it and priceText reads it.
     */
    private val lmd: MutableList<MulItem<*>> = ArrayList()
    lateinit var cartFoodsAdapter: StoreCartAdapter
    /**
     * StoreAndRestaurantData entries of the local cart, at most one per commodityId, restored from
     * the database in initData.
     */
    val goodsAddList = ArrayList<Any>()
    /**
     * Paging values sent by requestContentData; pageNumbers is fixed, so only the first page of up
     * to 50 commodities is fetched.
     */
    private val countPerPages = 50
    private val pageNumbers = 1
    /**
     * notifyPositive removes the goodsAddList entry at this index.
     */
    var deletePo: Int = 0

    companion object {
        /**
         * Set in onCreate to the newest instance; initView uses it to build the layout managers.
         */
        lateinit var context: Context
    }

    override fun onJsonError(result: String, requestUrl: String) {
    }

    override fun onError(response: Response<String>?) {
    }

    override fun writeSthPositive(contentValue: String) {
        startActivity<LoginActivity>()
    }

    /**
     * Deletes the entry from the database by user and commodityId, then from the list, and
     * recomputes the total and count; needs a logged-in user and an index inside goodsAddList.
     */
    override fun notifyPositive() {
        BookSqliteDatabase.getInstance(this)
                .deleteGoodsCart(applicationMemorial.user!!.regUserId!!, (goodsAddList[deletePo] as StoreAndRestaurantData).commodityId!!)
        goodsAddList.remove(goodsAddList[deletePo])
        cartFoodsAdapter.notifyDataSetChanged()
        bottom_price.text = "¥ " + sumPrice()
        goods_count.text = goodsAddList.size.toString()

    }

    /**
     * Dispatches by request path; replies for other paths, such as the collection request, are
     * ignored.
     */
    override fun onSuccess(result: String, requestUrl: String) {
        when (requestUrl) {
            "/culture_api/storeApp/getShopCommodityClassByShopId.htm" -> {
                // Cleared first so that a repeated class request does not duplicate rows.
                lData.clear()
                val bean = ZDevBeanUtils
                        .json2Bean(result, CommodityClassifyBean::class.java)
                if (bean.data != null) {
                    lData.addAll(bean.data!!)
                }
                typeAdapter.notifyDataSetChanged()
                // Loads the first class automatically; with no classes the content list stays
                // empty.
                if (!lData.isEmpty()) {
                    requestContentData(0)
                }
                println(bean.data)
            }
            "/culture_api/storeApp/findCommodityByShopClassId.htm" -> {
                val bean = ZDevBeanUtils
                        .json2Bean(result, StoreAndRestaurantBean::class.java)
                // Stamps each commodity with the current flag; buyOrAddCart later sends this value
                // as commodityType. A class without commodities may come with null data.
                bean.data?.forEach {
                    it.type = flag
                }
                bean.data?.let { lContentData.addAll(it) }
                contentAdapter.notifyDataSetChanged()
            }

            "/culture_api/shoppingCart/addCommodityIntoCart.htm" -> {
                val header = ZDevBeanUtils
                        .json2Bean(result, BBKPaketannahme::class.java).header
                // Header state "0000" shows the first toast, and any other state shows the second.
                when (header!!.state) {
                    "0000" -> {
                        toast("添加成功").show()
                    }
                    else -> {
                        toast("添加失败").show()
                    }
                }

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_storedetail)
        // Assigned before initView, which reads it for the layout managers.
        context = this
        // Order matters: initView sets applicationMemorial, flag, shopId and the adapters that
        // initData and initListener depend on.
        initView()
        initData()
        initListener()
    }

    /**
     * Wraps the whole local cart as one ShoppingCartInfoVO for this shop, skipping entries of
     * other types; a null shopId becomes the text "null" through the string concatenation.
     */
    fun setShopCartInfo(): Any {
        val l = ArrayList<CartCommodityVO>()
        for (d in goodsAddList) {
            if (d is StoreAndRestaurantData)
                l.add(CartCommodityVO(commodityId = d.commodityId, commodityName = d.commodityName, commodityCount = d.buyCount, commodityPrice = d.price,
                        imgUrl = d.imgUrl))
        }
        return ShoppingCartInfoVO("" + shopId, name, l, false, false)
    }

    @SuppressLint("SetTextI18n", "InflateParams")
    private fun initListener() {
        val view = findViewById<ImageButton>(R.id.bottom_to_cart)
        // The cart button refuses an empty cart, while the pay button below opens the order screen
        // even with zero items.
        view.onClick {
            when {
                goodsAddList.isEmpty() -> toast("您尚未有选购商品")
                else -> CartClickListener(this@StoreAndRestaurantDetailActivity).onCartClick(it)
            }
        }
        // Taps on any view other than mall_tv_add_buy open the detail screen with request code
        // 101, adding the shop detail only for MallData; taps on mall_tv_add_buy branch on flag.
        contentAdapter.setOnItemClickListenerCallBack { v, adapterPosition ->
            when {
                v.id != R.id.mall_tv_add_buy -> when {
                    mallData is MallData -> startActivityForResult<GoodsAndFoodsDetail>(101, "data" to lContentData[adapterPosition], "flag" to flag, "shopId" to shopId, "detail" to (mallData as MallData).detail)
                    mallData is StoreAndRestaurantData || mallData is RestaurantData -> startActivityForResult<GoodsAndFoodsDetail>(101, "data" to lContentData[adapterPosition], "flag" to flag, "shopId" to shopId)
                }
                else -> when {
                    // goods open the cart dialog, restaurants choose a specification
                    flag == 0 -> buyOrAddCart(lContentData[adapterPosition] as StoreAndRestaurantData)
                    else -> chooseSpecification(adapterPosition)
                }
            }
        }
        findViewById<TextView>(R.id.bottom_to_pay).onClick {
            startActivity<OrderCommitActivity>("goodsList" to arrayListOf(setShopCartInfo()), "sum" to sumPrice().toFloat())
        }
    }

    @SuppressLint("InflateParams", "SetTextI18n")
    private fun buyOrAddCart(store: StoreAndRestaurantData) {
        if (applicationMemorial.user != null) {
            val view = LayoutInflater.from(this).inflate(R.layout.dialog_addcart, null)
            // The dialog takes two thirds of height, so a height of 1920 gives 1280.
            shopDialog = AlertUtil.alertCustomView(this, view, 2 * height / 3, Gravity.BOTTOM)
            commodityCount = 1
            view.findViewById<TextView>(R.id.cart_goods_name).text = store.commodityName
            view.findViewById<TextView>(R.id.cart_goods_price).text = "¥ ${store.price}"
            // This text also serves as the upper bound for the add button, parsed again on every
            // tap.
            view.findViewById<TextView>(R.id.cart_goods_size).text = "99999"
            if (store.imgUrl != null) LoadImageUtil.loadImage(this, view.findViewById<CircleImageView>(R.id.dialog_addcart_goodsimg), store.imgUrl!!)
            //add minus
            view.findViewById<ImageView>(R.id.shopping_list_item_reduce).onClick {
                if (commodityCount > 1) {
                    commodityCount--
                    view.findViewById<EditText>(R.id.shopping_list_item_num).setText("$commodityCount")
                } else toast("数量不能小于1").show()
            }
            view.findViewById<ImageView>(R.id.shopping_list_item_add).onClick {
                if (commodityCount < view.findViewById<TextView>(R.id.cart_goods_size).text.toString().toInt()) {
                    commodityCount++
                    view.findViewById<EditText>(R.id.shopping_list_item_num).setText("$commodityCount")
                } else toast("数量不能大于${view.findViewById<TextView>(R.id.cart_goods_size).text}").show()
            }
            view.findViewById<TextView>(R.id.dialog_addToCart).onClick {
                // Posts to the server cart and leaves the dialog open; the result arrives in
                // onSuccess as a toast.
                addToCart(store.commodityId!!, commodityCount, store.type)
            }
            view.findViewById<TextView>(R.id.dialog_buyNow).onClick {
                // Buy now skips the cart: a single CartCommodityVO is sent, and the sum is price
                // times count, for example 12.5 × 3 = 37.5; name!! throws if the shop name is
                // null.
                shopDialog?.dismiss()
                startActivity<OrderCommitActivity>(
                        "goodsList" to listOf(ShoppingCartInfoVO(shopId, name!!,
                                arrayListOf(CartCommodityVO(commodityId = store.commodityId, commodityName = store.commodityName, commodityCount = commodityCount, commodityPrice = store.price, shopId = shopId, imgUrl = store.imgUrl)), false, false)),
                        "sum" to (store.price * commodityCount).toFloat())
            }
        } else AlertUtil.alertNotify(this, "提示", "用户需登录！！", object : InterOnPositive by this { override fun notifyPositive() = writeSthPositive("") })
    }


    @SuppressLint("SetTextI18n", "InflateParams")
    private fun chooseSpecification(position: Int) {
        // The field is reused across dialogs, so old rows would otherwise accumulate.
        lmd.clear()
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_size_choose, null)
        val dialog = AlertUtil.alertCustomView(this, view, 2 * height / 3, Gravity.CENTER)
        view.findViewById<RecyclerView>(R.id.dialog_content).layoutManager = LinearLayoutManager(this)
        // Each group's first option starts selected, so priceText yields a full choice before any
        // tap.
        lmd.add(MulItem(MulItem.HEADER, ChannelItem(1, "温度")))
        lmd.add(MulItem(MulItem.CONTENT, listOf(TypeBean(2, "温热", selected = 1), TypeBean(3, "热"),
                TypeBean(4, "标准冰"), TypeBean(5, "少冰"), TypeBean(6, "无冰"))))
        lmd.add(MulItem(MulItem.HEADER, ChannelItem(2, "甜度")))
        lmd.add(MulItem(MulItem.CONTENT, listOf(TypeBean(11, "标准甜", selected = 1), TypeBean(21, "7分甜"), TypeBean(31, "5分甜"),
                TypeBean(41, "3分甜"), TypeBean(51, "无糖"))))
        lmd.add(MulItem(MulItem.HEADER, ChannelItem(3, "配料")))
        lmd.add(MulItem(MulItem.CONTENT, listOf(TypeBean(12, "珍珠", selected = 1), TypeBean(22, "椰果"), TypeBean(32, "红豆"))))
        specificationAdapter = SpecificationDialogAdapter(lmd)
        view.findViewById<RecyclerView>(R.id.dialog_content).adapter = specificationAdapter
        view.findViewById<TextView>(R.id.dialog_size_goodsName).text = (lContentData[position] as StoreAndRestaurantData).commodityName
        view.findViewById<ImageView>(R.id.dialog_back).onClick {
            dialog?.apply { if (isShowing) dismiss() }
        }

        // p is the option row and cp the tapped option; exactly one option in the group ends up
        // selected, then that row and the price label are refreshed.
        specificationAdapter.setOnItemClickListenerCallBack { _, p, cp ->
            val itemGroup = (lmd[p].t as List<TypeBean>)
            for (i in itemGroup.indices) {
                when {
                    cp == i -> itemGroup[i].selected = 1
                    else -> itemGroup[i].selected = 0
                }
            }
            specificationAdapter.notifyItemChanged(p)
            view.findViewById<TextView>(R.id.dialog_price).text = ((lContentData[position] as StoreAndRestaurantData).price.toString() + " (${priceText()})")
        }
        view.findViewById<TextView>(R.id.dialog_price).text = ((lContentData[position] as StoreAndRestaurantData).price.toString() + " (${priceText()})")
        // Local to this dialog, so each opening starts at 1.
        var count = 1
        view.findViewById<ImageView>(R.id.dialog_minus).onClick {
            when {
                count <= 1 -> toast("数量不得小于1").show()
                else -> {
                    count--
                    view.findViewById<AppCompatEditText>(R.id.dialog_count).setText("$count")
                }
            }
        }
        view.findViewById<ImageView>(R.id.dialog_add).onClick {
            when {
                count > 99999 -> toast("商品已超出库存数").show()
                else -> {
                    count++
                    view.findViewById<AppCompatEditText>(R.id.dialog_count).setText("$count")
                }
            }
        }
        // keep the count in step with typed input
        view.findViewById<AppCompatEditText>(R.id.dialog_count).textChangedListener {
            // Empty text, or text that is not an Int such as too many digits, leaves count
            // unchanged.
            afterTextChanged { text ->
                if (text != null && text.isNotEmpty()) count = text.toString().toIntOrNull() ?: count
            }
        }

        // Confirm dismisses the dialog, stores the chosen specifications in the item's size,
        // merges it into the cart and saves it.
        view.findViewById<TextView>(R.id.dialog_size_confim).onClick {
            dialog?.apply { if (isShowing) dismiss() }
            // The cart is kept per user, so a logged-out user is asked to log in first.
            if (applicationMemorial.user == null) {
                AlertUtil.alertNotify(this@StoreAndRestaurantDetailActivity, "提示", "用户需登录！！", object : InterOnPositive by this@StoreAndRestaurantDetailActivity { override fun notifyPositive() = writeSthPositive("") })
                return@onClick
            }
            (lContentData[position] as StoreAndRestaurantData).size = priceText()
            var addOk = false
            for (goods in goodsAddList) {
                goods as StoreAndRestaurantData
                // Matches on commodityId only; an existing count of 2 plus a count of 3 gives 5,
                // which is copied back to the list item.
                if (goods.commodityId == (lContentData[position] as StoreAndRestaurantData).commodityId.toString()) {
                    addOk = true
                    goods.buyCount = goods.buyCount + count
                    (lContentData[position] as StoreAndRestaurantData).buyCount = goods.buyCount
                }
            }
            // A new entry is the same object held in lContentData, so later edits to one show up
            // in the other.
            if (!addOk) {
                (lContentData[position] as StoreAndRestaurantData).buyCount = count
                goodsAddList.add(lContentData[position])
            }
            bottom_price.text = "¥ " + sumPrice()
            goods_count.text = goodsAddList.size.toString()
            // Saves the item for the current user and shop.
            BookSqliteDatabase.getInstance(this@StoreAndRestaurantDetailActivity)
                    .insertGoodsCart(applicationMemorial.user!!.regUserId!!, lContentData[position], shopId)
        }
    }

    /**
     * Sums price × buyCount, for example 10.0 × 2 + 4.5 × 1 = 24.5; an empty cart gives 0.0.
     */
    fun sumPrice(): Double {
        var price: Double = 0.0
        for (d in goodsAddList) {
            if (d is StoreAndRestaurantData)
                price += d.price * d.buyCount
        }
        return price
    }

    /**
     * Only forwards to super, so results of request 101 change nothing in this activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Sends quantity and type as strings; shopId + "" gives "null" when shopId is null.
     */
    private fun addToCart(commodityId: String, commodityCount: Int, commodityType: Int) {
        OkHttpUtil.onRequestData(this, "/culture_api/shoppingCart/addCommodityIntoCart.htm", null,
                mapOf("accessId" to "YOUR_ACCESS_ID", "regUserId" to applicationMemorial.user!!.regUserId!!, "commodityId" to commodityId,
                        "commodityCount" to commodityCount.toString(), "shopId" to shopId + "", "commodityType" to commodityType.toString()),
                this)
    }

    /**
     * Joins the selected option names of each option group. With rows 0 to 5 and options at 1, 3
     * and 5, a full-width comma follows rows 1 and 3 but not the last row, so the result reads
     * "A，B，C".
     */
    private fun priceText(): String {
        val priceSize = StringBuilder()
        for (i in 0 until lmd.size) {
            if (lmd[i].t is ChannelItem) continue
            for (type in lmd[i].t as List<TypeBean>) {
                if (type.selected == 1) priceSize.append(type.typeCategory)
            }
            if (i != lmd.size - 1) {
                priceSize.append("，")
            }
        }
        return priceSize.toString()
    }

    @SuppressLint("SetTextI18n")
    private fun initData() {
        // Only the specification flow with a logged-in user restores the cart for this user and
        // shop; a null query result leaves the cart empty.
        if (flag != 0 && applicationMemorial.user != null) {
            val ll = BookSqliteDatabase.getInstance(this).queryGoodsList(applicationMemorial.user!!.regUserId!!, shopId)
            goodsAddList.clear()
            ll?.let { goodsAddList.addAll(it) }
            goods_count.text = goodsAddList.size.toString()
            bottom_price.text = "¥ " + sumPrice()
        }
    }

    private fun initView() {
        applicationMemorial = application as ApplicationMemorial
        findViewById<Toolbar>(R.id.toolbar).navigationIconResource = R.drawable.icon_back_white_32
        with(findViewById<Toolbar>(R.id.toolbar)) {
            setNavigationOnClickListener { finish() }
        }
        // The extra's type decides the branch below; for any other type, name and shopId stay
        // null.
        mallData = intent.getSerializableExtra("mallData")
        flag = intent.getIntExtra("flag", 0)
        when {
            mallData is MallData -> {
                findViewById<Toolbar>(R.id.toolbar).subtitle = (mallData as MallData).name ?: "店铺详情"
                name = (mallData as MallData).name
                // Falls back to foreignKey when shopId is missing.
                shopId = (mallData as MallData).shopId ?: (mallData as MallData).foreignKey
            }
            mallData is RestaurantData -> {
                name = (mallData as RestaurantData).shopName
                shopId = (mallData as RestaurantData).shopId
            }
            mallData is StoreAndRestaurantData -> {
                name = intent.getStringExtra("name")
                shopId = intent.getStringExtra("shopId")
            }
        }
        when (flag) {
            // The bottom cart bar appears only in the specification flow; the goods flow reaches
            // its cart through the toolbar.
            0 -> findViewById<View>(R.id.bottom1_include).visibility = View.GONE
            else -> findViewById<View>(R.id.bottom1_include).visibility = View.VISIBLE
        }
        findViewById<Toolbar>(R.id.toolbar).setSubtitleTextColor(Color.WHITE)
        findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.toolbar_menu)
        when {
            // The cart menu item is shown only when flag is 0.
            flag == 0 -> findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_cart).isVisible = true
        }
        findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_share -> {
                    Toast.makeText(this, "分享", Toast.LENGTH_SHORT).show()
                    AlertUtil.showShare(this)
                }
                R.id.action_cart -> startActivity<ShoppingCartActivity>()
                R.id.action_collection -> {
                    when {
                        (application as ApplicationMemorial).user != null -> {
                            // Sends the add-or-remove request for the logged-in user; without a
                            // user the login screen opens instead.
                            requestCollection()
                            Toast.makeText(this, "收藏", Toast.LENGTH_SHORT).show()
                        }
                        else -> startActivity<LoginActivity>()
                    }
                }
                else -> {
                }
            }
            // Returns false for every item.
            false
        }
        linearManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView_type).layoutManager = linearManager
        typeAdapter = ServerPartAdapter(lData)
        findViewById<RecyclerView>(R.id.recyclerView_type).adapter = typeAdapter
        // Highlights the tapped class and reloads its commodities from scratch.
        typeAdapter.setOnItemClickListenerCallBack { _, position ->
            typeAdapter.setDefItem(position)
            lContentData.clear()
            requestContentData(position)
        }
        lContentData.clear()
        linerContentManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView_content).layoutManager = linerContentManager
        contentAdapter = ServerPartAdapter(lContentData)
        findViewById<RecyclerView>(R.id.recyclerView_content).adapter = contentAdapter
        // Sent last, because its reply notifies typeAdapter, which must already exist.
        requestClassifyData()
    }

    private fun requestClassifyData() {
        OkHttpUtil.onRequestData(this, "/culture_api/storeApp/getShopCommodityClassByShopId.htm", null,
                mapOf("accessId" to "YOUR_ACCESS_ID", "shopId" to shopId!!),
                this)

    }

    private fun requestCollection() {
        // Collection type is 2 in the goods flow and 3 otherwise.
        val type = when (flag) {
            0 -> 2
            else -> 3
        }
        OkHttpUtil.onRequestData(this, "/culture_api/collection/addOrRemoveCollection.htm", null,
                mapOf("accessId" to "YOUR_ACCESS_ID",
                        "regUserId" to applicationMemorial.user!!.regUserId!!,
                        "origId" to shopId!!, "type" to type.toString()),
                this)
    }

    private fun requestContentData(position: Int) {
        // Uses the class id at position in lData, so lData must hold that index.
        OkHttpUtil.onRequestData(this, "/culture_api/storeApp/findCommodityByShopClassId.htm", null,
                mapOf("accessId" to "YOUR_ACCESS_ID", "shopClassId" to (lData[position] as CommodityClassifyData).shopCommodityClassId!!,
                        "countPerPages" to countPerPages.toString(), "pageNumbers" to pageNumbers.toString()),
                this)
    }

    /**
     * Uses the same path as requestContentData but sends only shopId; its reply goes through the
     * content branch of onSuccess and is appended to lContentData.
     */
    fun requestRestaurantCart() {
        OkHttpUtil.onRequestData(this, "/culture_api/storeApp/findCommodityByShopClassId.htm", null,
                mapOf("accessId" to "YOUR_ACCESS_ID", "shopId" to "$shopId"),
                this)
    }
}
