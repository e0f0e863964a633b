/*
 * Shows the goods of one category, passed in as the "channel" argument, in a RecyclerView list.
 * initView reads the category, binds the list to an adapter backed by lAny and requests the goods
 * at once. onSuccess parses the reply, appends its items to lAny and refreshes the adapter.
 * Tapping an item's child view opens a detail screen for that item.
 */
package com.fennotia.memorialtallpro.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.activity.GoodsAndFoodsDetail
import com.fennotia.memorialtallpro.adapter.GoodsListAdapter
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.model.ClassifyBean
import com.fennotia.memorialtallpro.model.StoreAndRestaurantBean
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import org.jetbrains.anko.startActivity

class GoodListFragmentTemp : BaseFragment(), HttpCallBackInter {

    private lateinit var viewRoot: View
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var goodsAdapter: GoodsListAdapter
    /**
     * The adapter holds this same list, so items added in onSuccess show up once
     * notifyDataSetChanged runs.
     */
    private val lAny = ArrayList<Any>()
    private var channelItem: ClassifyBean? = null

    override fun onSuccess(result: String, requestUrl: String) {
        when (requestUrl) {
            "/culture_api/storeApp/findCommodityByClassId.htm" -> {
                val bean = ZDevBeanUtils.json2Bean(result, StoreAndRestaurantBean::class.java)
                lAny.addAll(bean.data!!)
                goodsAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onJsonError(result: String, requestUrl: String) {
        Log.e("e", result)
    }

    override fun onError(response: Response<String>?) {
        Log.e("e", response!!.message())
    }


    override fun initData() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewRoot = inflater.inflate(R.layout.frag_mallpage, container, false)
        // initView must run first because it creates goodsAdapter, which initListener uses; a
        // lateinit read before that would throw.
        initView()
        initListener()
        return viewRoot
    }

    private fun initListener() {
        // Pull-to-refresh only hides the indicator; no data is reloaded
        viewRoot.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            viewRoot.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        }
        // position indexes lAny directly, which lines up with the adapter's rows because both use
        // one list.
        goodsAdapter.setOnItemChildClick { _, _, position ->
            context!!.startActivity<GoodsAndFoodsDetail>("data" to lAny[position], "flag" to 0)
        }
    }

    private fun initView() {
        // The "channel" argument must be present and be a ClassifyBean; requestData later sends
        // its classId.
        channelItem = arguments!!.get("channel") as ClassifyBean
        linearLayoutManager = LinearLayoutManager(context)
        viewRoot.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        goodsAdapter = GoodsListAdapter(R.layout.adapter_goodslist, lAny)
        viewRoot.findViewById<RecyclerView>(R.id.recyclerView).adapter = goodsAdapter
        requestData()
    }

    fun requestData() {
        // The URL passed here is the same one onSuccess matches on to pick the parsing branch.
        OkHttpUtil.onRequestData(context!!, "/culture_api/storeApp/findCommodityByClassId.htm", null, mapOf("accessId" to "YOUR_ACCESS_ID", "classId" to channelItem!!.classId!!), this)
    }

}
