/*
 * Shows the signed-in user's complaint and suggestion records. onCreate sets the layout and calls
 * initData, which sets the titles, list layout manager and refresh listener, fills the user header
 * and requests the data. onSuccess matches the reply by request path, parses it into BBKSuit and,
 * for a non-empty result, binds a SuitListViewAdapter over resultsList. An empty result shows a
 * toast instead. ApplicationMemorial.user must already be set when this screen opens, since
 * every access to it uses !!.
 */
package com.fennotia.memorialtallpro.activity

import android.app.Dialog
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast

import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.adapter.SuitListViewAdapter
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.iter.ZImgLoaders
import com.fennotia.memorialtallpro.model.BBKSuit
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.util.ZDevStringUtils

import kotlinx.android.synthetic.main.activity_repairslist.*

class ComplaintListActivity : SwipeBackActivity(), HttpCallBackInter {
    // Holds the most recently parsed reply from onSuccess.
    private var repairList: BBKSuit? = null
    private var repairList_temp: BBKSuit? = null
    private var dialog: Dialog? = null
    private val countPerPages = 20//每页的数据个数
    private var pageNumbers = 1//当前页数
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_repairslist)
        initData()
    }

    fun initData() {
        title_text!!.text = "投诉建议"
        tv_text!!.text = "我的投诉建议"
        repairs_list.layoutManager = LinearLayoutManager(this)
        //下拉刷新时直接结束刷新状态
        pullRefreshView.setOnRefreshListener {
            pullRefreshView.isRefreshing = false
        }
        initUserinfo()
        initViewListener()
        getData()
    }

    private var adapter: SuitListViewAdapter? = null
    private fun initUserinfo() {
        val app = application as ApplicationMemorial
        // Builds the header as nickname followed by the mobile number in parentheses, e.g.
        // nickName "Li" and mobileNo "138" give "Li(138)".
        user_name!!.text = app.user!!.nickName + "(" + app.user!!.mobileNo + ")"
        user_add!!.text = app.user!!.cityName
        // The avatar is loaded only when photoFull is non-empty; otherwise head_img keeps its
        // layout image.
        if (!ZDevStringUtils.isEmpty(app.user!!.photoFull)) {
            ZImgLoaders.with(this).prepare()
                    .placeHoldImg(R.drawable.icon_noimg)
                    .errorLoadImg(R.drawable.icon_noimg)
                    .load(app.user!!.photoFull + "_200").into(head_img)
                    .start()
        }

    }

    private fun getData() {
        // The user is identified by regUserId converted to a string, while accessId is a fixed
        // value. No paging fields are sent here.
        val map = mapOf(
                "accessId" to "10000001",
                "userId" to (applicationContext as ApplicationMemorial).user!!.regUserId.toString())
        OkHttpUtil.onRequestData(this, "/culture_api/suit/findSuitWorkByPage.htm", null, map, this)
    }

    override fun onSuccess(result: String, requestUrl: String) {
        when (requestUrl) {
            "/culture_api/suit/findSuitWorkByPage.htm" -> {
                repairList = ZDevBeanUtils.json2Bean(result, BBKSuit::class.java)
                // The conditions are evaluated left to right, so repairList!! is reached only
                // after the null test. header!!, data!! and resultsList!! still throw if those
                // parts are absent.
                if (repairList != null && repairList!!.header!!.state == "0000" && repairList!!.data!!.resultsList!!.isNotEmpty()) {
                    // The adapter is created only on the first non-empty reply; later non-empty
                    // replies leave the existing adapter in place.
                    if (adapter == null) {
                        adapter = SuitListViewAdapter(R.layout.repairslist_item, repairList!!.data!!.resultsList!!.toMutableList())
                        repairs_list!!.adapter = adapter
                        if (repairList!!.data!!.resultsList!!.size <= 5) {

                        } else {

                        }
                    }
                    // Returning here keeps a non-empty result from reaching the empty-list check
                    // below.
                    return
                }
                // A reply with state "0000" and zero results shows the toast; any other state
                // shows nothing.
                if (repairList != null && repairList!!.header!!.state == "0000" && repairList!!.data!!.resultsList!!.size == 0) {
                    val te = Toast.makeText(this, "还没有您的报修单", Toast.LENGTH_SHORT)
                    te.show()
                    te.show()
                }
            }
        }
    }

    // Makes the back arrow visible with the 48 icon and closes the activity when it is tapped.
    fun initViewListener() {
        tittle_back.visibility = View.VISIBLE
        tittle_back.setImageResource(R.drawable.icon_back_white_48)
        tittle_back!!.setOnClickListener {
            this.finish()
        }

    }

    override fun onError(response: Response<String>?) {

    }

    override fun onJsonError(result: String, requestUrl: String) {
    }


}
