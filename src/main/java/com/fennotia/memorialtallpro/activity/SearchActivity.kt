/*
 * Implements a product search screen that keeps a local search history and shows server results in
 * a list. The history comes from BookSqliteDatabase and is shown in a horizontal grid, and each
 * search term typed is sent to the commodity-by-name endpoint through OkHttpUtil. This activity is
 * passed as the HttpCallBackInter, so replies come back to onSuccess, onError or onJsonError.
 * onSuccess fills the shared result list and redraws the list adapter. onCreate must run initData
 * before initListener, because the listeners use adapters that initData creates.
 */
package com.fennotia.memorialtallpro.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.adapter.MallPageAdapter
import com.fennotia.memorialtallpro.adapter.SingleTextRecyclerAdapter
import com.fennotia.memorialtallpro.db.BookSqliteDatabase
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.model.SearchInfo
import com.fennotia.memorialtallpro.model.StoreAndRestaurantBean
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ToolUtils
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import kotlinx.android.synthetic.main.activity_search.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.sdk25.coroutines.onEditorAction
import org.jetbrains.anko.sdk25.coroutines.textChangedListener
import org.jetbrains.anko.startActivity

/**
 * 搜索
 */
class SearchActivity : SwipeBackActivity(), HttpCallBackInter {
   /**
    * Backing list of the history adapter; it is changed in place and then followed by
    * notifyDataSetChanged so the grid stays in step.
    */
   private var lisSearchHis = ArrayList<Any>()
    /**
     * Backing list of contentAdapter; a successful reply replaces its contents, and item clicks
     * index into it by position.
     */
    private var lisHisResult = ArrayList<Any>()
    private lateinit var contentAdapter: MallPageAdapter
    private lateinit var adapter: SingleTextRecyclerAdapter
    private var linerLayoutManager: LinearLayoutManager? = null
    /**
     * Footer view inflated once in initData and reused to show the empty-result hint.
     */
    private lateinit var viewFoot: View

    /**
     * Shows the raw result text from the failed parse as a short toast.
     */
    override fun onJsonError(result: String, requestUrl: String) {
        val msg:String=result.toString()
        val toast = Toast.makeText(this,msg, Toast.LENGTH_SHORT)
        toast.show()
        toast.show()
    }
     /**
      * Dispatches on the request path; replies from any other path are ignored.
      */
     override fun onSuccess(result: String, requestUrl: String) {
         when (requestUrl) {
             "/culture_api/storeApp/findCommodityPageByName.htm" -> {
                 // A result hides the history panel and shows the result list.
                 val linSearch = findViewById<LinearLayout>(R.id.search_delete_liner)
                 linSearch.visibility = View.GONE
                 val re = findViewById<RecyclerView>(R.id.recyclerView_content)
                 re.visibility = View.VISIBLE
                 val bean = ZDevBeanUtils.json2Bean(result, StoreAndRestaurantBean::class.java)
                 // Only state "0000" replaces the results; any other state keeps the previous
                 // list, and the empty check below then uses that list.
                 if (bean.header!!.state == "0000") {
                     lisHisResult.clear()
                     lisHisResult.addAll(bean.data!!)
                 }
                 // With no results, the footer's spinner is hidden and its hint text reads "暂无结果"
                 // (no results).
                 if (lisHisResult.isEmpty()) {
                     val progressBar = viewFoot.findViewById<View>(R.id.smoothlistview_footer_progressbar) as ProgressBar
                     progressBar.visibility = View.GONE
                     //在底部显示“暂无结果”
                     val textView = viewFoot.findViewById<View>(R.id.smoothlistview_footer_hint_textview) as TextView
                     textView.text = "暂无结果"
                     val textViewNoClick = viewFoot.findViewById<View>(R.id.smoothlistview_footer_hint_textview) as TextView
                     textViewNoClick.visibility = View.VISIBLE
                 }
                 contentAdapter.notifyDataSetChanged()
             }
         }
    }

    /**
     * Any transport failure gets the same generic network-error toast.
     */
    override fun onError(response: Response<String>?) {
        val toast = Toast.makeText(this, "网络连接错误", Toast.LENGTH_SHORT)
        toast.show()
        toast.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        initView()
        // initData runs before initListener because initListener reads the lateinit adapters; the
        // other order would throw UninitializedPropertyAccessException.
        initData()
        initListener()
    }

    private fun initListener() {
        tittle_back.onClick {
            finish()
        }
        delete_his.onClick {
            // Clears the stored history and the in-memory copy, then hides the history panel.
            BookSqliteDatabase.getInstance(this@SearchActivity).deleteSearchHisInfo()
            lisSearchHis.clear()
            adapter.notifyDataSetChanged()
            val linSearch = findViewById<LinearLayout>(R.id.search_delete_liner)
            linSearch.visibility = View.GONE
        }
        // Each text change sends a request, so results follow the typing.
        search_auto.textChangedListener {
            afterTextChanged {
                onRequestSearch(it!!.toString())
            }
        }
        search_auto.onEditorAction{view,actionId,_->
            when(actionId){
                EditorInfo.IME_ACTION_SEARCH->{
                    // An unseen term with more than 12 stored entries first drops the last stored
                    // entry and the last grid item. For example, with 13 stored, the last one is
                    // removed before the new term is added.
                    if (BookSqliteDatabase.getInstance(this@SearchActivity).querySearchHisInfo(search_auto.text.toString()) == null) {
                        val lisSearch = BookSqliteDatabase.getInstance(this@SearchActivity).querySearchHisInfoList()
                        if (lisSearch.size > 12) {
                            BookSqliteDatabase.getInstance(this@SearchActivity).deleteSearchHisInfo(lisSearch[lisSearch.size - 1].key!!)
                            lisSearchHis.removeAt(lisSearchHis.size - 1)
                        }
                    }
                    // The term is always stored with the current time and put at the head of the
                    // grid, even when it was already in the history.
                    BookSqliteDatabase.getInstance(this@SearchActivity).addSearchHisInfo(
                       search_auto.text.toString(), ToolUtils.getCurrentDatetime())
                    lisSearchHis.add(0, SearchInfo().apply { key = search_auto.text.toString() })
                    adapter.notifyDataSetChanged()
                    onRequestSearch(search_auto.text.toString())
                }
            }
        }
        // Opens the detail screen with the tapped result passed as the "data" extra.
        contentAdapter.setOnItemChildClick { adapter, v, position ->
            startActivity<GoodsAndFoodsDetail>("data" to lisHisResult[position])
        }
    }

    fun onRequestSearch(value:String) {
        // Passes this activity as the callback, so the reply reaches onSuccess or one of the error
        // handlers.
        OkHttpUtil.onRequestData(this, "/culture_api/storeApp/findCommodityPageByName.htm", null, mapOf("commodityName" to value, "accessId" to "10000001"), this)

    }
    private fun initData() {
        val lisSearch = BookSqliteDatabase.getInstance(this).querySearchHisInfoList()
        lisSearchHis.clear()
        lisSearchHis.addAll(lisSearch)
         // The orientation value 0 is StaggeredGridLayoutManager.HORIZONTAL, so the history lays
         // out in 4 rows that scroll sideways.
         recyclerView_searchHis.layoutManager = StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.HORIZONTAL)
        adapter = SingleTextRecyclerAdapter(lisSearchHis)
        recyclerView_searchHis.adapter = adapter
        // Marks only the tapped entry as selected (1) and clears all the others (0), then redraws.
        adapter.setOnItemClickListener { view, position ->
            for (i in 0 until lisSearchHis.size) {
                if (position == i) {
                    (lisSearchHis[i] as SearchInfo).selected = 1
                } else {
                    (lisSearchHis[i] as SearchInfo).selected = 0
                }
            }
            adapter.notifyDataSetChanged()
        }
        //获取加载更多布局
        viewFoot = LayoutInflater.from(this).inflate(R.layout.smoothlistview_footer, null)
        recyclerView_content.layoutManager = LinearLayoutManager(this)
        contentAdapter = MallPageAdapter(R.layout.adapter_mallpage, lisHisResult)
         contentAdapter.addFooterView(viewFoot)
         recyclerView_content.adapter = contentAdapter
    }


    /**
     * Empty; the views come through the synthetic layout properties instead.
     */
    private fun initView() {
    }
}
