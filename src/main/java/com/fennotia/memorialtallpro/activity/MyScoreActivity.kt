/*
 * Opens a score screen with a back button and, on create, sends one request to the score commodity
 * endpoint with an empty parameter map. A reply lists the commodities to be had for points; errors
 * leave the screen unchanged.
 */
package com.fennotia.memorialtallpro.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.adapter.GoodsListAdapter
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.model.StoreAndRestaurantBean
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ZDevBeanUtils

import kotlinx.android.synthetic.main.activity_myscore.*

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onClick

class MyScoreActivity: SwipeBackActivity(),HttpCallBackInter {
    override fun onError(response: Response<String>?) {

    }

    override fun onSuccess(result: String, requestUrl: String) {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = GoodsListAdapter(R.layout.adapter_goodslist, ZDevBeanUtils.json2Bean(result, StoreAndRestaurantBean::class.java).data ?: emptyList())

    }

    override fun onJsonError(result: String, requestUrl: String) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myscore)
        title_text.text = "我的积分"
        tittle_back.visibility = View.VISIBLE
        tittle_back.imageResource = R.drawable.icon_back_white_32
        tittle_back.onClick { finish() }
        requestHisData()
    }

    private fun requestHisData() {
        // This activity serves both as the context and as the HttpCallBackInter that receives
        // onSuccess, onJsonError or onError.
        OkHttpUtil.onRequestData(this,"/culture_api/commodity/findScoreCommodityForApp.htm",null, mapOf(),this)
    }
}
