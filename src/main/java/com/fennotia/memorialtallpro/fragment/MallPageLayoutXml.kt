/*
 * Shows a mall page: a header with an auto-turning banner and a grid of category entries, above a
 * list of recommended items, all filled from three requests sent together. Every response comes
 * back through onSuccess, which picks a branch by request path, refills the shared lists behind
 * the adapters and notifies them. onCreateView must run initView before initListener, because the
 * listeners attach to adapters and header views that initView creates. Tapping a list item opens a
 * detail or store screen. For a logged-in user it can instead open a quantity dialog that either
 * adds to the cart, with the reply arriving in onSuccess, or goes straight to order commit.
 */
package com.fennotia.memorialtallpro.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.bigkoo.convenientbanner.ConvenientBanner
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.activity.GoodsAndFoodsDetail
import com.fennotia.memorialtallpro.activity.GoodsListActivity
import com.fennotia.memorialtallpro.activity.LoginActivity
import com.fennotia.memorialtallpro.activity.MallClassifyActivity
import com.fennotia.memorialtallpro.activity.OrderCommitActivity
import com.fennotia.memorialtallpro.activity.RestaurantActivity
import com.fennotia.memorialtallpro.activity.StoreAndRestaurantDetailActivity
import com.fennotia.memorialtallpro.adapter.FirstPageTypeAdapter
import com.fennotia.memorialtallpro.adapter.MallPageAdapter
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.iter.InterOnPositive
import com.fennotia.memorialtallpro.model.AdvertiseData
import com.fennotia.memorialtallpro.model.BBKPaketannahme
import com.fennotia.memorialtallpro.model.CartCommodityVO
import com.fennotia.memorialtallpro.model.ClassifyBean
import com.fennotia.memorialtallpro.model.MallBean
import com.fennotia.memorialtallpro.model.MallData
import com.fennotia.memorialtallpro.model.ObjectBean
import com.fennotia.memorialtallpro.model.ShoppingCartInfoVO
import com.fennotia.memorialtallpro.model.TypeBean
import com.fennotia.memorialtallpro.util.AlertUtil
import com.fennotia.memorialtallpro.util.LoadImageUtil
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.view.CircleImageView
import com.fennotia.memorialtallpro.view.LocalImageHolderView
import com.fennotia.memorialtallpro.view.SpacesItemDecoration
import com.fennotia.memorialtallpro.view.TitanicTextView

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast
import org.jetbrains.anko.toast

class MallPageLayoutXml : BaseFragment(), HttpCallBackInter, InterOnPositive {

    /**
     * Banner pages, parsed from the ad response and replaced as a whole each time that response
     * arrives.
     */
    private val imgBgId = ArrayList<Any>()

    private lateinit var viewRoot: View
    private lateinit var viewHeader: View

    private lateinit var linearLayoutManager: LinearLayoutManager

    private lateinit var adapter: MallPageAdapter

    private lateinit var gridLayoutManagerType: GridLayoutManager

    private lateinit var adapterType: FirstPageTypeAdapter<Any>
    var requestCount = 0

    private lateinit var convenientBanner: ConvenientBanner<Any>

    private lateinit var appLi: ApplicationMemorial

    /**
     * The latest quantity dialog, kept so that the add-to-cart success branch and the buy-now
     * button can dismiss it.
     */
    var shopDialog: Dialog? = null

    /**
     * Shared by the reduce, add, add-to-cart and buy-now handlers of whichever dialog is open.
     */
    var commodityCount = 1

    /**
     * Rows of the main list. The click handler casts each row to MallData.
     */
    val lContent: MutableList<Any> = ArrayList()

    /**
     * Entries of the category grid. onSuccess fills it only with ClassifyBean, though the click
     * handler also accepts TypeBean.
     */
    private val listType: MutableList<Any> = ArrayList()

    var isScroll = true

    /**
     * Positive button of the login prompt shown when a user who is not logged in taps add-buy on a
     * goods item.
     */
    override fun notifyPositive() {
        this.startActivity<LoginActivity>()
    }

    override fun onJsonError(result: String, requestUrl: String) {
	    toast(result).show()

    }

    /**
     * Adapters are not notified here; the grid and list redraw when each response calls
     * notifyDataSetChanged.
     */
    override fun initData() {
        lContent.clear()
        listType.clear()
        val titanic = viewRoot.findViewById<TitanicTextView>(R.id.titanic)
        titanic.visibility = View.GONE
        requestData()
    }

    /**
     * Paths are matched as exact strings, so they must stay identical to those sent by requestData
     * and addCart. Any other path is shown as a toast.
     */
    override fun onSuccess(result: String, requestUrl: String) {
        when (requestUrl) {
            "/culture_api/ad/findAdInfoListApp.htm" -> {
                requestCount++
                //-------------------------------------Banner--------------------
                val bean = ZDevBeanUtils.json2Bean(result, ObjectBean::class.java)
                // The generic data field is turned back into JSON so it can be parsed as a typed
                // AdvertiseData list.
                val jsonAdvertise = ZDevBeanUtils.bean2Json(bean.data)
                val listAd = ZDevBeanUtils.fromJsonList(jsonAdvertise!!, AdvertiseData::class.java)
                imgBgId.clear()
                imgBgId.addAll(listAd)

                // The factory builds one LocalImageHolderView per page, and startTurning(3000)
                // advances the banner every 3000 ms.
                convenientBanner.setPages(
                    { LocalImageHolderView() }, imgBgId)
                    //set indicator
                    .setPageIndicator(intArrayOf(R.drawable.guide_background, R.drawable.guide_animation_point1))
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .startTurning(3000)
            }
            "/culture_api/recommend/querRecommendForApp.htm" -> {
                // Clearing first makes a repeated response replace the rows instead of appending
                // to them.
                lContent.clear()
                val bean = ZDevBeanUtils.json2Bean(result, MallBean::class.java)
                val data = bean.data!!
                lContent.addAll(data)
                adapter.notifyDataSetChanged()
            }
            "/culture_api/shoppingCart/addCommodityIntoCart.htm" -> {
                val booleanBean = ZDevBeanUtils.json2Bean(result, BBKPaketannahme::class.java)
                // Any header state other than "0000" counts as failure, and the dialog stays open
                // so the user can try again.
                if (!booleanBean.header!!.state.equals("0000")) {
                    toast("添加失败").show()

                } else {
                    // Only a successful add closes the dialog.
                    if (shopDialog != null) {
                        if (shopDialog!!.isShowing) {
                            shopDialog!!.dismiss()
                        }
                    }
                    toast("添加成功").show()
                }
            }
            "/culture_api/commodity/findCommodityClassByCellId.htm" -> {
                val temBean = ZDevBeanUtils.json2Bean(result, ObjectBean::class.java)
                val json = ZDevBeanUtils.bean2Json(temBean.data)
                val classes = ZDevBeanUtils.fromJsonList(json!!, ClassifyBean::class.java)
                listType.clear()
                // Classes are kept in response order until 11 are held; later ones are dropped.
                for (item in classes) {
                    //最多加11个
                    if (listType.size < 11) {
                        listType.add(item)
                    }
                }
                // An extra entry is appended whose first argument is the count of kept classes.
                // With 11 kept it is "11"; with 3 kept it is "3".
                listType.add(ClassifyBean(listType.size.toString(), "更多", "2131230954", null, 12))
                // The size is above 1 only if the response gave at least one class. Every entry
                // here is a ClassifyBean, so the cast holds, and sortBy is stable for equal sort
                // values.
                if (listType.size > 1) {
                    listType.sortBy { (it as ClassifyBean).sort }
                }

                adapterType.notifyDataSetChanged()
            }
            else -> {
                context!!.toast(requestUrl).show()
            }
        }
    }


    override fun onError(response: Response<String>?) {
        toast("网络连接错误").show()
        response!!.body()
    }

    /**
     * The three requests run independently and may answer in any order. Each onSuccess branch
     * touches only its own list, so the order does not matter.
     */
    private fun requestData() {
        OkHttpUtil.onRequestData(context!!, "/culture_api/ad/findAdInfoListApp.htm", null, mapOf("accessId" to "10000001", "typeId" to "2", "cellId" to "1152585479927300"), this)
        OkHttpUtil.onRequestData(context!!, "/culture_api/recommend/querRecommendForApp.htm", null, mapOf("accessId" to "10000001"), this)
        OkHttpUtil.onRequestData(context!!, "/culture_api/commodity/findCommodityClassByCellId.htm", null, mapOf("accessId" to "10000001", "cellId" to "1152585479927300"), this)
    }

    /**
     * initView must run first: initListener reads viewHeader and both adapters, which are lateinit
     * and set there.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewRoot = inflater.inflate(R.layout.frag_mallpage, container, false)
        initView()
        initListener()
        return viewRoot
    }

    /**
     * The two header buttons open list screens with fixed typeIds.
     */
    private fun initListener() {
        //--------------------------顶部listener--------------------------------
        viewHeader.findViewById<TextView>(R.id.mall_order_tv).onClick {
            startActivity<RestaurantActivity>("typeId" to "1152601737775700")
        }
        viewHeader.findViewById<TextView>(R.id.mall_goods_tv).onClick {
            startActivity<GoodsListActivity>("typeId" to "1152593874874900")
        }
        //-----------------------------------------------------------------

        adapterType.setOnItemChildClick { _, _, position ->
            val item = listType[position]
            when (item) {
                is TypeBean -> {
                    item.goodsTypeSid
                }
                is ClassifyBean -> {

                    // Type 0 opens the restaurant screen with the class id, and type 1 passes the
                    // whole bean to the classify screen. Other types do nothing.
                    when (item.type) {
                        0//图文餐厅
                                ->
                            startActivity<RestaurantActivity>("typeId" to item.classId)
                        1//热销商品
                                ->
                            startActivity<MallClassifyActivity>("classify" to item)
                    }
                }
            }

        }

        adapter.setOnItemChildClick { _, view, position ->
            val item = lContent[position] as MallData
            // Goods rows pick between detail, store, dialog and login prompt by the tapped view,
            // shopType and login state. Shop rows react only to the add-buy view.
            when (item.type) {
                0//商品
                    ->
                    if (view.id != R.id.mall_tv_add_buy) {
                        // Any tap on a goods row other than add-buy opens the detail. The flag is
                        // 1 for a nonzero shopType and 0 otherwise.
                        this@MallPageLayoutXml.startActivity<GoodsAndFoodsDetail>("data" to
                                item, "flag" to if (item.shopType != 0) 1 else 0)
                    } else if (item.shopType != 0) {
                        this@MallPageLayoutXml.startActivity<StoreAndRestaurantDetailActivity>("mallData" to item, "flag" to 1)
                    } else if (appLi.user != null) {

                        // This branch is reached only for a shopType of 0 with a logged-in user,
                        // which is what addCart relies on.
                        val viewDialog = LayoutInflater.from(context).inflate(R.layout.dialog_addcart, null)
                        // Each dialog starts from the count it shows, 1.
                        commodityCount = 1
                        // Uses two thirds of this fragment's height with integer division; a
                        // height of 900 gives 600.
                        shopDialog = AlertUtil.alertCustomView(context, viewDialog,
                            2 * this@MallPageLayoutXml.height / 3, Gravity.BOTTOM)

                        viewDialog.findViewById<TextView>(R.id.cart_goods_name).text = item.name
                        viewDialog.findViewById<TextView>(R.id.cart_goods_price).text = "¥ " + item.price
                        // This text is also the add button's upper limit, read back from the view.
                        viewDialog.findViewById<TextView>(R.id.cart_goods_size).text = "9999"
                        val imgUrl = item.imgUrl
                        if (imgUrl != null)
                            LoadImageUtil.loadImage(context!!, viewDialog.findViewById<CircleImageView>(R.id.dialog_addcart_goodsimg), imgUrl)

                        //商品个数处理
                        //reduce
                        viewDialog.findViewById<ImageView>(R.id.shopping_list_item_reduce).onClick {
                            // The count never drops below 1; commodityCount is a fragment field,
                            // reset to 1 when a new dialog opens.
                            if (commodityCount > 1) {
                                commodityCount--
                                viewDialog.findViewById<EditText>(R.id.shopping_list_item_num).setText(commodityCount.toString())
                            } else {
                                toast("数量不能小于1").show()
                            }
                        }
                        //add
                        viewDialog.findViewById<ImageView>(R.id.shopping_list_item_add).onClick {
                            // The count stays within 1 to the shown size. At 9999 the add button
                            // shows a toast and leaves the count unchanged.
                            if (commodityCount < viewDialog.findViewById<TextView>(R.id.cart_goods_size).text.toString().toInt()) {
                                commodityCount++
                                viewDialog.findViewById<EditText>(R.id.shopping_list_item_num).setText(commodityCount.toString())
                            } else {
                                toast("数量不能大于" + viewDialog.findViewById<TextView>(R.id.cart_goods_size).text).show()
                            }
                        }

                        //cart
                        viewDialog.findViewById<TextView>(R.id.dialog_addToCart).onClick {
                            // The count is sent as text. The success or failure reply is handled
                            // in onSuccess.
                            addCart(item.foreignKey!!, commodityCount.toString(), item.shopId!!, item.type!!)
                        }

                        viewDialog.findViewById<TextView>(R.id.dialog_buyNow).onClick {

                            // Buy-now skips the cart request and builds a one-shop cart holding a
                            // single commodity locally.
                            if (shopDialog != null)
                                shopDialog!!.dismiss()

                            val cart = listOf(ShoppingCartInfoVO(
                                item.shopId, item.detail!!, arrayListOf(
                                CartCommodityVO(
                                    null, item.foreignKey, item.name, commodityCount, item.price?.toDouble(), null, item.shopId)
                            ), false, false))

                            // Price text times count; for example "12.5" with a count of 3 gives
                            // 37.5, passed on as a Float.
                            val sum = item.price!!.toDouble() * commodityCount
                            startActivity<OrderCommitActivity>("goodsList" to cart, "sum" to sum.toFloat())
                        }

                    } else {
                        // Passing this fragment as the InterOnPositive routes the prompt's
                        // positive button to notifyPositive.
                        AlertUtil.alertNotify(context!!, "提示", "用户需登录！！", this@MallPageLayoutXml)
                    }
                1//店铺
                    ->
                    if (view.id == R.id.mall_tv_add_buy)
                        // The flag passed on is the item's own shopType.
                        this@MallPageLayoutXml.startActivity<StoreAndRestaurantDetailActivity>("mallData" to item, "flag" to item.shopType)
            }
        }
    }

    /**
     * Needs a logged-in user, because regUserId is read with !!. It is only called from the
     * dialog, which opens when a user is present.
     */
    fun addCart(commodityId: String, commodityCount: String, shopId: String, commodityType: Int) {
        OkHttpUtil.onRequestData(context!!, "/culture_api/shoppingCart/addCommodityIntoCart.htm", null, mapOf("accessId" to "10000001", "regUserId" to appLi.user!!.regUserId!!, "commodityId" to commodityId, "commodityCount" to commodityCount, "shopId" to shopId, "commodityType" to commodityType.toString()), this@MallPageLayoutXml)
    }

    @SuppressLint("InflateParams")
    private fun initView() {
        // The listeners read appLi.user to decide between the quantity dialog and the login
        // prompt.
        appLi = activity!!.application as ApplicationMemorial
        // Inflated without a parent and added to the list as a header view, so the banner and grid
        // scroll with the items.
        viewHeader = LayoutInflater.from(context).inflate(R.layout.frag_mall_header, null)
        convenientBanner = viewHeader.findViewById<ConvenientBanner<Any>>(R.id.banner)
        viewRoot.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setColorScheme(android.R.color.holo_blue_bright,
            android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light)

        adapterType = FirstPageTypeAdapter(R.layout.main_first_recycler_item, listType)
        // Four columns; eleven classes plus the extra entry fill three rows.
        gridLayoutManagerType = GridLayoutManager(context, 4)
        viewHeader.findViewById<RecyclerView>(R.id.banner_recycler).layoutManager = gridLayoutManagerType
        viewHeader.findViewById<RecyclerView>(R.id.banner_recycler).adapter = adapterType

        adapter = MallPageAdapter(R.layout.adapter_mallpage, lContent)
        linearLayoutManager = LinearLayoutManager(context)
        viewRoot.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        viewRoot.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(SpacesItemDecoration(1))
        adapter.addHeaderView(viewHeader)
        viewRoot.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        //下拉刷新：清空列表后重新请求
        viewRoot.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            // The spinner stops at once instead of waiting for the responses.
            viewRoot.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            // The adapter is notified after the list is cleared, so it never holds rows that are
            // gone; the recommend response fills it again.
            lContent.clear()
            viewRoot.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.notifyDataSetChanged()
            // Only lContent is emptied beforehand. The category grid and banner keep their old
            // content until their responses replace it.
            requestData()
        }
    }

    override fun writeSthPositive(contentValue: String) {

    }
}
