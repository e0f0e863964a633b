/*
 * Shows one activity's details and its registered users. onCreate reads an ActData from the
 * launching intent, then requestDataSignUp sends two requests keyed by its activityId. Both
 * replies return through onSuccess, which tells them apart by request path. The user-list reply
 * fills the sign-up count and the RecyclerView. The detail reply replaces data and fills the text
 * fields, the masked phone, the HTML content and the dial button. Other states, JSON errors and
 * request errors leave the screen unchanged.
 */
package com.fennotia.memorialtallpro.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.adapter.ActUserAdapter
import com.fennotia.memorialtallpro.htmltextview.HtmlHttpImageGetter
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.model.ActData
import com.fennotia.memorialtallpro.model.BBKActData
import com.fennotia.memorialtallpro.model.BBKRegUsers
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ZDevBeanUtils

import kotlinx.android.synthetic.main.activity_act_detail.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class ActDetailActivity : SwipeBackActivity(), HttpCallBackInter {
    /**
     * Set from the intent in onCreate, then replaced by the server copy when the detail request
     * returns state "0000"; requestDataSignUp needs it set first.
     */
    lateinit var data: ActData
    override fun onSuccess(result: String, requestUrl: String) {
        when (requestUrl) {
            "/culture_api/activityInfo/findCellActivityUserByPage.htm" -> {
                val bean = ZDevBeanUtils.json2Bean(result, BBKRegUsers::class.java)
                val state = bean.header!!.state
                // Only state "0000" updates the count and list; any other state is ignored.
                when (state) {
                    "0000" -> {
                        val data = bean.data
                        act_sign.text = "报名人数" + data?.size
                        recyclerView_act_sign.adapter = ActUserAdapter(this, data?.toList())
                    }
                    else -> {
                    }
                }
            }
            "/culture_api/activityInfo/findActivityInfoById.htm" -> {
                val bean = ZDevBeanUtils.json2Bean(result, BBKActData::class.java)
                val state = bean.header!!.state
                when (state) {
                    "0000" -> {
                        // From here on, data holds the server copy, which the call button below
                        // also reads.
                        data = bean.data as ActData
                        writeEtTitle.text = data.activityName
                        writeEtIntro.text = data.introduction
                        writeEtInTime.text = "${data.starttime}" + "到" + "${data.endtime}"
                        writeEtStartAddress.text = data.address
                        writeContract.text = data.contacts
                        if (data.phone != null) {
                            // 号码长度大于 9 时隐藏中间六位
                            writePhone.text = if (data.phone!!.length > 9) {
                                // Example: "13812345678" has length 11, substring(3, 9) is
                                // "123456", so the text becomes "138******78"; replace swaps every
                                // occurrence of that six-character run.
                                data.phone!!.replace(data.phone!!.substring(3, 9), "******")
                            } else {
                                data.phone
                            }
                        } else {
                            writePhone.text = "暂未提供"
                        }
                        // Shows the allowed sign-up range as minCount-maxCount.
                        person_sign_count.text = "可报名人数" + data.minCount + "-" + data.maxCount
                        if (data.content != null)
                            rich_editor.setHtml(data.content!!, HtmlHttpImageGetter(
                                    rich_editor))

                        // The phone is read when the button is tapped, not when the listener is
                        // set, so it uses whatever data holds at that moment; each detail reply
                        // sets the listener again.
                        btn_call.onClick {
                            val intent1 = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.phone))
                            intent1.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent1)

                        }

                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Left empty, so a bad JSON reply changes nothing on screen.
     */
    override fun onJsonError(result: String, requestUrl: String) {

    }

    override fun onError(response: Response<String>?) {
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_act_detail)
        title_text.text = "活动详情"
        tittle_back.visibility = View.VISIBLE
        tittle_back.setImageResource(R.drawable.icon_back_white_32)
        tittle_back.onClick {
            finish()
        }
        // Must run before requestDataSignUp, which reads data.activityId; a missing or non-ActData
        // extra makes this cast throw.
        data = intent.getSerializableExtra("data") as ActData
        requestDataSignUp()
        recyclerView_act_sign.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }

    //请求报名用户列表和活动详情
    fun requestDataSignUp() {
        val param = mapOf(
                "accessId" to "10000001", "pageNumbers" to "1", "activityId" to data.activityId.toString())
        OkHttpUtil.onRequestData(this, "/culture_api/activityInfo/findCellActivityUserByPage.htm", null, param, this)
        val map = mapOf(
                "accessId" to "10000001", "activityId" to data.activityId.toString())
        // Both requests use this activity as the callback, and onSuccess separates them by path,
        // so the order of their replies does not matter.
        OkHttpUtil.onRequestData(this, "/culture_api/activityInfo/findActivityInfoById.htm", null, map, this)
    }

}
