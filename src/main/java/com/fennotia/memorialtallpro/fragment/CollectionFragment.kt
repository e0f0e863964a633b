/*
 * Lists one kind of the signed-in user's collection in a RecyclerView it creates itself. When the
 * view is created, it derives the type from the tab label and, for a signed-in user only, requests
 * that type's list. The reply is parsed as commodities for types 0 and 1 and as shops for types 2
 * and 3. Network and parse failures leave the list empty.
 */
package com.fennotia.memorialtallpro.fragment

import android.app.Fragment
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.adapter.CollectionRecyclerAdapter
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.model.BBKCollectionBean
import com.fennotia.memorialtallpro.model.BBKCollectionCommodity
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ZDevBeanUtils

/**
 * One tab of MyCollectionActivity (argument "text" = tab label). The tab's place is the collection
 * type sent to the server: 商品 0, 餐品 1 (commodities), 商家 2, 餐厅 3 (shops, the types that
 * StoreAndRestaurantDetailActivity collects under).
 */
class CollectionFragment : Fragment(), HttpCallBackInter {
    /**
     * The list is created in onCreateView, so it exists before any reply can arrive.
     */
    private lateinit var recyclerView: RecyclerView
    private var type = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        recyclerView = RecyclerView(activity)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // An unknown or missing label has index -1, which is raised to 0. For example, "商家" gives
        // type 2 and "其他" gives type 0.
        type = listOf("商品", "餐品", "商家", "餐厅").indexOf(arguments?.getString("text")).coerceAtLeast(0)
        val user = (activity.application as ApplicationMemorial).user
        // Without a signed-in user no request is sent, and the list stays without an adapter.
        if (user?.regUserId != null) {
            OkHttpUtil.onRequestData(activity, "/culture_api/collection/collectionList.htm", null,
                    mapOf("accessId" to "10000001", "regUserId" to user.regUserId!!, "type" to type.toString()), this)
        }
        return recyclerView
    }

    override fun onSuccess(result: String, requestUrl: String) {
        // The reply can arrive after the fragment has left its activity; it is then dropped.
        if (activity == null) return
        // Commodity lists go into the second constructor argument and shop lists into the first.
        // Null data becomes an empty list.
        recyclerView.adapter = if (type < 2)
            CollectionRecyclerAdapter(null, ZDevBeanUtils.json2Bean(result, BBKCollectionCommodity::class.java).data ?: emptyList())
        else
            CollectionRecyclerAdapter(ZDevBeanUtils.json2Bean(result, BBKCollectionBean::class.java).data ?: emptyList(), null)
    }

    /**
     * A parse or network failure shows nothing and leaves the list as it was.
     */
    override fun onJsonError(result: String, requestUrl: String) {
    }

    override fun onError(response: Response<String>?) {
    }
}
