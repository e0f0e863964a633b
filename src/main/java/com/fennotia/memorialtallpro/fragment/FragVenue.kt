/*
 * Requests the first page of twenty image-info records and parses the reply. FragVenueUi calls
 * requestData while it builds the view. OkHttpUtil sends the parameters to the image-info path and
 * calls onSuccess with that same path, which the when block matches to choose how to parse. Both
 * error callbacks do nothing.
 */
package com.fennotia.memorialtallpro.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.model.ObjectBean
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ZDevBeanUtils

import org.jetbrains.anko.AnkoContext

/*********************************************************
 * 功能描述：场馆
 *********************************************************/
class FragVenue : BaseFragment() ,HttpCallBackInter{
    private var viewRoot: View? = null
    override fun onSuccess(result: String, requestUrl: String) {
        // The URL is compared as an exact string, so it must match the path passed in requestData.
        when(requestUrl){
            "/culture_api/imgInfo/findImgInfoByPageApp.htm"->{
                val objectBean= ZDevBeanUtils.json2Bean(result,ObjectBean::class.java)
                ZDevBeanUtils.bean2Json(objectBean.data)
            }
        }
    }

    override fun onError(response: Response<String>?) {}

    override fun onJsonError(result: String, requestUrl: String) {}

    override fun initData() {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ui=FragVenueUi()
        return ui.createView(AnkoContext.create(context!!,this))
    }

    fun  requestData(){
        val map= mapOf(Pair("cellId","1152585479927300"),
                Pair("accessId", "10000001"),
                Pair("typeId", "2"),
                Pair("pageNumbers", "1"),
                Pair("countPerPages", "20"))
        // This fragment is passed as the callback, so replies arrive in onSuccess, onError or
        // onJsonError.
        OkHttpUtil.onRequestData(context!!,"/culture_api/imgInfo/findImgInfoByPageApp.htm",null,map,this)
    }
}
