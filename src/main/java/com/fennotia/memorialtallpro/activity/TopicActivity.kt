/*
 * Displays a topic's child news items in a vertical list with pull-to-refresh. onCreate sets up
 * the title bar and the list, then calls requestData. requestData sends the newsId and cellId from
 * the launching intent along with the current page number. OkHttpUtil calls back onSuccess with
 * the request path, and that path selects how the result is parsed. The first successful response
 * creates the adapter and hides the titanic view, while later responses replace the adapter with
 * one over the new list.
 */
package com.fennotia.memorialtallpro.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.adapter.TopicNewAdapter
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.model.FoundTopicBean
import com.fennotia.memorialtallpro.model.ResultsList
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ZDevBeanUtils

import kotlinx.android.synthetic.main.activity_fiedlease.*

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onClick

//专题
class TopicActivity : SwipeBackActivity(), HttpCallBackInter {
    /**
     * Page number sent with every request, starting at 1 and sent as text.
     */
    private var pageNumbers: Int = 1
      private val countPerPages = 20
    /**
     * This is lateinit, so reading it before the first successful response throws.
     */
    lateinit var  resultList: List<ResultsList>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fiedlease)
        initView()
        requestData()
    }

    private fun initView() {
        tittle_back.imageResource = R.drawable.icon_back_white_32
        tittle_back.visibility = View.VISIBLE
        title_text.text = "专题"
        title_iv_right.visibility = View.VISIBLE
        title_iv_right.imageResource = R.drawable.icon_share_white_32
        title_more.imageResource = R.drawable.icon_collection_white_32
        title_more.visibility = View.VISIBLE
        tittle_back.onClick { finish() }//点击返回键
        // The spinner is cleared at once, so it does not wait for the new request to finish.
        swipeRefresh.setOnRefreshListener {
            swipeRefresh.isRefreshing = false
            requestData()
        }
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }


    override fun onJsonError(result: String, requestUrl: String) {

    }

    override fun onError(response: Response<String>?) {

    }
    fun requestData(){
        // Either extra may be null if the intent lacks it, and it is placed into the params as is.
        val cellId = intent.getStringExtra("cellId")
        val newsId = intent.getStringExtra("newsId")
        val params = mapOf("accessId" to "10000001",  "pageNumbers" to pageNumbers.toString(),
                "newsId" to newsId, "cellId" to cellId)
        OkHttpUtil.onRequestData(this, "/culture_api/news/findNewsInfoChildByPageApp.htm", null ,params , this)
    }

    override fun onSuccess(result: String, requestUrl: String) {
        when (requestUrl) {
            "/culture_api/news/findNewsInfoChildByPageApp.htm" -> {
                val find = ZDevBeanUtils.json2Bean(result, FoundTopicBean::class.java)
                // The !! throws if the parsed response has no resultsList.
                resultList = find.data.resultsList!!

                // On the first load no adapter exists yet, so the else branch builds one from a
                // mutable copy of the list.
                if (recyclerView.adapter != null) {
                     recyclerView.adapter = TopicNewAdapter(resultList.toMutableList(), this)
                } else {
                    val adapter = TopicNewAdapter(resultList.toMutableList(), this)
                    recyclerView.adapter = adapter
                    titanic.visibility = View.GONE
                }
            }
        }
    }
}
