/*
 * Loads a paged list of comments for the item passed in the launching intent. onCreate reads the
 * serializable "data" extra, picks an id according to its runtime type and calls requestData.
 * requestData sends the paging parameters through OkHttpUtil with this activity as the callback.
 * Replies come back through onSuccess, which recognises them by request path and parses them into
 * ObjectBean. The RecyclerView is bound to a CommentAdapter built over commentItems.
 */
package com.fennotia.memorialtallpro.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.adapter.CommentAdapter
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.model.MallData
import com.fennotia.memorialtallpro.model.CommodityCommentVO
import com.fennotia.memorialtallpro.model.ObjectBean
import com.fennotia.memorialtallpro.model.OrderInfoEO
import com.fennotia.memorialtallpro.model.StoreAndRestaurantData
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ZDevBeanUtils

import kotlinx.android.synthetic.main.activity_fiedlease.*
import org.jetbrains.anko.sdk25.coroutines.onClick

import java.util.ArrayList

@SuppressLint("Registered")
class CommentActivity : SwipeBackActivity(), HttpCallBackInter {
    private var commentAdapter: CommentAdapter? = null
    private val commentItems: MutableList<Any> = ArrayList()
    private val countPerPages = 20//每页的数据个数
    /**
     * Nothing in this class changes pageNumbers, so every request asks for page 1.
     */
    private var pageNumbers = 1//当前页数

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fiedlease)
        title_text.text = "评论列表"
        tittle_back.setImageResource(R.drawable.icon_back_white_32)
        tittle_back.visibility = View.VISIBLE
        tittle_back.onClick {
            finish()
        }
        val data = intent.getSerializableExtra("data")
        when (data) {
            is MallData -> {
                // foreignKey is the commodity's id; the !! throws if it is null.
                val id = data.foreignKey
                requestData(id!!)
            }
            is OrderInfoEO -> {
                val commodityId = data.commodityId
                requestData(commodityId!!)
            }
            is StoreAndRestaurantData -> {
                // An extra matching none of these types sends no request.
                requestData(data.commodityId!!)
            }
        }
        // Refresh only clears the spinner; it does not reload data.
        swipeRefresh.setOnRefreshListener {
            swipeRefresh.isRefreshing = false
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        commentAdapter = CommentAdapter(R.layout.adapter_comment, commentItems)
        recyclerView.adapter = commentAdapter
    }

    override fun onSuccess(result: String, requestUrl: String) {
        when (requestUrl) {
            "/culture_api/commodity/findCommodityCommentByPage.htm" -> {
                val bean = ZDevBeanUtils.json2Bean(result, ObjectBean::class.java)
                // header!! throws if the parsed bean has no header, and only a state of "0000"
                // enters the branch.
                if (bean.header!!.state == "0000") {
                    commentItems.addAll(ZDevBeanUtils.fromJsonList(ZDevBeanUtils.bean2Json(bean.data)!!, CommodityCommentVO::class.java))
                    commentAdapter!!.notifyDataSetChanged()
                }

            }
        }
    }

    /**
     * Sends page size and page number as strings, the item id, and stateId fixed at "0". The same
     * path string is what onSuccess matches to recognise the reply.
     */
    fun requestData(commodityId: String) {
        val map = mapOf(
                "countPerPages" to countPerPages.toString(),
                "pageNumbers" to pageNumbers.toString(),
                "commodityId" to commodityId,
                "stateId" to "0")
        OkHttpUtil.onRequestData(this, "/culture_api/commodity/findCommodityCommentByPage.htm", null, map, this)
    }

    override fun onError(response: Response<String>?) {

    }

    override fun onJsonError(result: String, requestUrl: String) {
    }

}
