/*
 * Shows a paged list of shops for the type id passed in the launching intent. Records arrive 20
 * per request and are appended to one list that backs a footer-equipped adapter. onCreate sets up
 * the title with the current city, the list, the scroll listener and item clicks, then shows the
 * loading animation and sends the first request. Every response reaches onSuccess, which hides the
 * animation, appends the data and compares the running total with pageNum to choose the footer
 * state. Scrolling to the footer while idle raises pageNum and requests again, while loadingBo
 * blocks overlapping requests and any request after the last page.
 */
package com.fennotia.memorialtallpro.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.AnimationUtils

import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.adapter.MallPageAdapter
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.model.RestaurantBean
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.LocationAmapUtil
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.Typefaces
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.view.FootView
import com.fennotia.memorialtallpro.view.Titanic

import kotlinx.android.synthetic.main.activity_fiedlease.*
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class RestaurantActivity : SwipeBackActivity(), HttpCallBackInter {
    /**
     * The adapter and the click handler share this list, so adapter positions index straight into
     * it. It is only cleared in onCreate.
     */
    private val arrayList = arrayListOf<Any>()
    /**
     * One-based page index. It is incremented before each load-more request, so requestData always
     * sends the page being fetched.
     */
    private var pageNum = 1
    private val countPerPages = 20 // 每页20条数据
    private lateinit var linerManager: LinearLayoutManager
    /**
     * True while a request is pending, and it stays true once a short final page has arrived.
     */
    private var loadingBo = false // 是否在加载数据
    private lateinit var mAdapter: MallPageAdapter
    private lateinit var footView: View

    override fun onSuccess(result: String, requestUrl: String) {
        titanicGoneOrVis(View.GONE)
        when (requestUrl) {
        // 商户及美食页面
            "/culture_api/shop/findShopInfoAll.htm" -> {
                val bean = ZDevBeanUtils.json2Bean(result, RestaurantBean::class.java)
                // New items are appended, never replaced, so the size is the total across all
                // pages fetched so far.
                arrayList.addAll(bean.data)
                mAdapter.notifyDataSetChanged()
                when {
                    arrayList.isEmpty() -> {
                        titanic.text = "暂无数据"
                        titanic.textSize = 16f
                        titanic.visibility = View.VISIBLE
                    }
                    // A short page marks the end. For example, 35 items after page 2 is below 40,
                    // so the footer reads as the end and loadingBo stays true.
                    arrayList.size < pageNum * countPerPages -> {
                        footView.visibility = View.VISIBLE
                        FootView.progress.visibility = View.GONE
                        FootView.footText.text = "已经到底了"
                        loadingBo = true
                    }
                    else -> {
                        loadingBo = false
                        footView.visibility = View.VISIBLE
                        FootView.progress.visibility = View.GONE
                        FootView.footText.text = "暂无数据"
                    }
                }
            }
        }
    }

    /**
     * Errors stop the animation, and a failed load-more is taken back.
     */
    override fun onJsonError(result: String, requestUrl: String) {
        titanicGoneOrVis(View.GONE)
        takeBackLoadMore()
    }

    override fun onError(response: Response<String>?) {
        titanicGoneOrVis(View.GONE)
        takeBackLoadMore()
    }

    /**
     * After a failed load-more, restores pageNum, loadingBo and the footer as the last page left
     * them, so the next scroll to the end asks for the same page again.
     */
    private fun takeBackLoadMore() {
        if (!loadingBo) return
        loadingBo = false
        pageNum--
        FootView.progress.visibility = View.GONE
        FootView.footText.text = "暂无数据"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fiedlease)
        title_text.apply {
            visibility = View.VISIBLE
            text = LocationAmapUtil.getAppManager().cityLoc
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_location_white_32, 0, 0, 0)
        }
        tittle_back.imageResource = R.drawable.icon_back_white_32
        tittle_back.visibility = View.VISIBLE
        tittle_back.onClick {
            finish()
        }
        // 地址信息
        LocationAmapUtil.getAppManager().locationAmap(applicationContext, title_text, "not_main")
        arrayList.clear() // 清空数据
        linerManager = LinearLayoutManager(this)
        // recycleview初始化
        mAdapter = MallPageAdapter(R.layout.adapter_mallpage, arrayList)
        footView = FootView.creatFootView(this)
        // The footer stays hidden until the first response or the first load-more.
        footView.visibility = View.GONE
        mAdapter.addFooterView(footView)
        recyclerView.layoutManager = linerManager
        recyclerView.adapter = mAdapter
        // 下拉刷新
        swipeRefresh.setOnRefreshListener {
            // Pulling down only dismisses the spinner and does not reload any data.
            swipeRefresh.isRefreshing = false
        }
        // 监听滑动
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val lastVisibleItem = linerManager.findLastVisibleItemPosition()
                // The footer counts as an adapter item, so this is true exactly when the footer is
                // on screen.
                if (lastVisibleItem + 1 == mAdapter.itemCount) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !loadingBo && arrayList.size <= (pageNum * countPerPages)) {
                        loadingBo = true
                        pageNum++
                        // 加载更多
                        footView.visibility = View.VISIBLE
                        FootView.progress.visibility = View.VISIBLE
                        FootView.footText.text = "正在加载中..."
                        requestData()
                    }
                }
            }
        })
        // 商户中心 跳转详情
        mAdapter.setOnItemChildClick { _, view, position ->
            when (view.id) {
                R.id.layout -> {
                    // The adapter position is used directly as the index into arrayList, along
                    // with flag 1.
                    startActivity<StoreAndRestaurantDetailActivity>("mallData" to arrayList[position], "flag" to 1)
                }
            }
        }
        // 正在加载动画
        titanicGoneOrVis(View.VISIBLE)
        requestData()
    }

    private fun titanicGoneOrVis(isVis: Int) {
        // Passing GONE hides the animation and shows the list. Any other value styles the loading
        // text and starts the animation.
        if (isVis == View.GONE) {
            recyclerView.visibility = View.VISIBLE
            Titanic.cancel()
            titanic.visibility = View.GONE
        } else {
            titanic.setAnimation(AnimationUtils.makeOutAnimation(this, true))
            val typeface = Typefaces.get(this, "Satisfy-Regular.ttf")
            titanic.typeface = typeface
            titanic.visibility = View.VISIBLE
            titanic.textSize = 20f
            Titanic.start(titanic)
        }
    }

    // 数据请求
    fun requestData() {
        // The type id is read from the intent's "typeId" extra, and the page size and number are
        // sent as strings.
        OkHttpUtil.onRequestData(this, "/culture_api/shop/findShopInfoAll.htm", null,
                mapOf("accessId" to "YOUR_ACCESS_ID",
                        "shopTypeId" to intent.getStringExtra("typeId"),
                        "countPerPages" to countPerPages.toString(),
                        "pageNumbers" to pageNum.toString()), this)
    }
}
