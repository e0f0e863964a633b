// Stand-in for OkGo 3.x (com.lzy.okgo.request.PostRequest): builds a form or multipart POST and sends it with okhttp.
package com.lzy.okgo.request

import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.convert.Converter
import com.lzy.okgo.convert.StringConvert
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.lzy.okgo.runOnMain
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import java.io.File
import java.io.IOException
import java.net.URLConnection

class PostRequest<T> internal constructor(private val url: String?) {
    private var tag: Any? = null
    private val headers = Headers.Builder()
    private val params = HttpParams()
    /**
     * This stub only stores the cache mode and always goes to the network, unlike OkGo, which uses
     * it to decide whether to read or write its response cache.
     */
    private var cacheMode: CacheMode? = null
    internal var converter: Converter<T>? = null

    fun tag(tag: Any?) = apply { this.tag = tag }
    fun headers(key: String, value: String) = apply { headers.set(key, value) }
    fun params(key: String, value: String?) = apply { params.put(key, value) }
    fun params(map: Map<String, String>?) = apply { map?.forEach { (k, v) -> params.put(k, v) } }
    fun params(httpParams: HttpParams?) = apply {
        httpParams?.fields?.let { params.fields.putAll(it) }
        httpParams?.files?.let { params.files.putAll(it) }
    }
    fun addFileParams(key: String, files: List<File>) = apply { params.files.getOrPut(key) { ArrayList() }.addAll(files) }
    fun cacheMode(mode: CacheMode) = apply { cacheMode = mode }
    fun converter(converter: Converter<T>) = apply { this.converter = converter }

    internal fun body(): RequestBody {
        if (params.files.isEmpty()) {
            val form = FormBody.Builder()
            params.fields.forEach { (k, values) -> values.forEach { form.add(k, it) } }
            return form.build()
        }
        val multipart = MultipartBody.Builder().setType(MultipartBody.FORM)
        params.fields.forEach { (k, values) -> values.forEach { multipart.addFormDataPart(k, it) } }
        params.files.forEach { (k, files) ->
            files.forEach {
                val type = MediaType.parse(URLConnection.guessContentTypeFromName(it.name) ?: "application/octet-stream")
                multipart.addFormDataPart(k, it.name, RequestBody.create(type, it))
            }
        }
        return multipart.build()
    }

    internal fun request(body: RequestBody): Request =
        Request.Builder().url(url.orEmpty()).headers(headers.build()).tag(tag).post(body).build()

    /**
     * Only onSuccess or onError reach the callback in this stub, while OkGo also calls onStart
     * before sending and onFinish after either of them.
     */
    fun execute(callback: StringCallback) {
        val call = try {
            OkGo.getInstance().client.newCall(request(body()))
        } catch (e: Exception) {
            runOnMain { callback.onError(Response(null, null, e)) }
            return
        }
        send(call, callback, OkGo.getInstance().retries)
    }

    private fun send(call: Call, callback: StringCallback, retries: Int) {
        call.enqueue(object : Callback {
            override fun onFailure(c: Call, e: IOException) {
                if (c.isCanceled) return
                if (retries > 0) send(c.clone(), callback, retries - 1)
                else deliver(c) { callback.onError(Response(null, null, e)) }
            }

            override fun onResponse(c: Call, r: okhttp3.Response) {
                val body = r.use {
                    if (!it.isSuccessful) null
                    else try {
                        StringConvert().convertResponse(it)
                    } catch (e: IOException) {
                        return onFailure(c, e)
                    }
                }
                deliver(c) {
                    if (body != null) callback.onSuccess(Response(body, r, null))
                    else callback.onError(Response(null, r, null))
                }
            }
        })
    }

    private fun deliver(call: Call, block: () -> Unit) = runOnMain { if (!call.isCanceled) block() }
}
