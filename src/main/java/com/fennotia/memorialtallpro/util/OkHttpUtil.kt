/*
 * Sends form POST requests through OkGo to a base server address and routes the string reply to a
 * HttpCallBackInter. onRequestData copies the parameters, adds a "sign" entry computed by
 * ZDevMD5Utils from the caller's map, prefixes the base address and passes the request on to
 * postHttp. postHttp and postFile tag the request with the context and attach its parameters. A
 * JSON body goes to onSuccess with the request path, while a non-JSON body shows a toast and goes
 * to onJsonError. Transport failures go to onError.
 */
package com.fennotia.memorialtallpro.util

import android.content.Context
import android.widget.Toast
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import java.util.LinkedHashMap

object OkHttpUtil {
    /**
     * This is read on every access, so setting the memorial.server system property changes the
     * target without a restart.
     */
    private val BASE_URL_PRO get() = System.getProperty("memorial.server", "http://203.0.113.10:8081")

    fun onRequestData(
        context: Context,
        url: String?,
        token: String?,
        map: Map<String, String>?,
        callBackInter: HttpCallBackInter
    ) {
        val signedMap = LinkedHashMap<String, String>()
        if (map != null) {
            signedMap.putAll(map)
        }
        if (map != null) {
            // The signature covers only the caller's entries, not the sign entry itself; with a
            // null map no sign is added and postHttp sends no parameters.
            signedMap["sign"] = ZDevMD5Utils.getMd5("YOUR_SIGN_KEY", map)
        }
        val mUrl = BASE_URL_PRO + url
        postHttp(context, mUrl, token, signedMap, callBackInter)
    }

    fun postHttp(
        context: Context,
        url: String?,
        token: String?,
        map: Map<String, String>?,
        callBackInter: HttpCallBackInter
    ) {
        // Tagging with the context lets OkGo cancel all requests started from that context by tag.
        val postHttp = OkGo.post<String>(url).tag(context)
        if (token != null) {
            postHttp.headers("Authorization", token)
        }
        if (map != null && !map.isEmpty()) {
            postHttp.params(map)
        }
        postHttp.execute(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                val body = response!!.body()
                if (ZDevStringUtils.isNoEmptyAndIsJson(body)) {
                    callBackInter.onSuccess(body, response.rawResponse.request().url().url().path)
                } else {
                    val toast = Toast.makeText(context, "程序异常$body", Toast.LENGTH_SHORT)
                    toast.show()
                    callBackInter.onJsonError(body, response.rawResponse.request().url().url().path)
                }
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                callBackInter.onError(response)
            }
        })
    }

    fun postFile(
        context: Context,
        url: String?,
        httpParams: HttpParams?,
        callBackInter: HttpCallBackInter
    ) {
        // Unlike postHttp, this never sends an Authorization header and prefixes the base address
        // itself.
        val postHttp = OkGo.post<String>(BASE_URL_PRO + url).tag(context)
        postHttp.params(httpParams)
        postHttp.execute(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                val body = response!!.body()
                if (ZDevStringUtils.isNoEmptyAndIsJson(body)) {
                    callBackInter.onSuccess(body, response.rawResponse.request().url().url().path)
                } else {
                    val toast = Toast.makeText(context, "程序异常$body", Toast.LENGTH_SHORT)
                    toast.show()
                    callBackInter.onJsonError(body, response.rawResponse.request().url().url().path)
                }
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                callBackInter.onError(response)
            }
        })
    }
}
