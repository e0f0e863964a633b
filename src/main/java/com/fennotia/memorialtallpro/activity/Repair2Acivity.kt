/*
 * Repair-request form for the signed-in user, who is taken from ApplicationMemorial. On start, the
 * form loads the repair types into the spinner. Submitting checks that a type list exists and that
 * the content is not blank, then posts the type, content, user id and first house's numberId. Both
 * requests answer through the HttpCallBackInter methods and are told apart by URL. The submit
 * button stays disabled while a submission is in flight.
 */
package com.fennotia.memorialtallpro.activity

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.constants.Constants
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.model.BBKPaketannahme
import com.fennotia.memorialtallpro.model.BBKRepairType
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import kotlinx.android.synthetic.main.activity_repair2.*
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.toast

/**
 * 报修: the signed-in user picks a repair type, describes the problem and submits it.
 */
class Repair2Acivity : SwipeBackActivity(), HttpCallBackInter {
    /**
     * This is set only when a type list loads successfully, together with the spinner's adapter.
     * That keeps spinner positions and list indexes in step for the submit lookup.
     */
    private var repairType: BBKRepairType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_repair2)
        val memorial = application as ApplicationMemorial
        title_text.text = "报修"
        tittle_back.visibility = View.VISIBLE
        tittle_back.imageResource = R.drawable.icon_back_white_32
        tittle_back.onClick { finish() }
        repair_user.text = "手机号码：" + memorial.user?.mobileNo
        repair_commit.onClick {
            val types = repairType?.data
            // The checks run in order, so a missing type list is reported before empty content.
            // Content made only of spaces counts as empty.
            when {
                types == null || types.isEmpty() -> toast("请选择报修类型")
                repair_content.text.toString().trim().isEmpty() -> toast("报修内容不能为空")
                else -> {
                    // Disabled until any reply or error comes back, so a second tap cannot send
                    // the request again.
                    repair_commit.isEnabled = false
                    // The selected spinner position indexes the same list the spinner was built
                    // from. The user and its regUserId must be non-null here, or the !! throws. A
                    // user without houses sends an empty numberId.
                    OkHttpUtil.onRequestData(this@Repair2Acivity, Constants.HttpUrl.HTTP_URL_POST_ADD_REPAIR_WORK, null,
                            mapOf("accessId" to Constants.accessId,
                                    "repairTypeId" to types[repair_type.selectedItemPosition].typeId!!,
                                    "repairContent" to repair_content.text.toString(),
                                    "regUserId" to memorial.user!!.regUserId!!,
                                    "numberId" to (memorial.user!!.rhUserHouseList?.firstOrNull()?.numberId ?: "")), this@Repair2Acivity)
                }
            }
        }
        // A failed or rejected type load leaves repairType null, so every later submit stops at
        // "请选择报修类型".
        OkHttpUtil.onRequestData(this, Constants.HttpUrl.HTTP_URL_POST_FIND_ALL_REPAIR_TYPE, null, mapOf("accessId" to Constants.accessId), this)
    }

    override fun onSuccess(result: String, requestUrl: String) {
        when (requestUrl) {
            Constants.HttpUrl.HTTP_URL_POST_FIND_ALL_REPAIR_TYPE -> {
                val bean = ZDevBeanUtils.json2Bean(result, BBKRepairType::class.java)
                // Only header state "0000" with a non-null data list is taken as a loaded type
                // list.
                if ("0000" == bean.header?.state && bean.data != null) {
                    repairType = bean
                    val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, bean.data.map { it.typeName })
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    repair_type.adapter = adapter
                }
            }
            Constants.HttpUrl.HTTP_URL_POST_ADD_REPAIR_WORK -> {
                // The button is re-enabled whatever the outcome, so the user can retry after a
                // rejection.
                repair_commit.isEnabled = true
                val bean = ZDevBeanUtils.json2Bean(result, BBKPaketannahme::class.java)
                if ("0000" == bean.header?.state) {
                    toast("报修已提交")
                    finish()
                } else {
                    toast("提交失败：" + bean.header?.msg)
                }
            }
        }
    }

    /**
     * An unparsable reply to either request re-enables submitting, without any message.
     */
    override fun onJsonError(result: String, requestUrl: String) {
        repair_commit.isEnabled = true
    }

    /**
     * On a network error the response does not say which request failed, so submitting is
     * re-enabled and a general message is shown for both.
     */
    override fun onError(response: Response<String>?) {
        repair_commit.isEnabled = true
        toast("网络异常，请稍后重试")
    }
}
