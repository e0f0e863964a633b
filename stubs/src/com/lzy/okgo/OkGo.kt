// Stand-in for OkGo 3.x (com.lzy.okgo.OkGo): global settings and POST requests, sent through okhttp.
package com.lzy.okgo

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.request.PostRequest
import okhttp3.OkHttpClient

class OkGo private constructor() {
    /**
     * Okhttp's default 10-second timeouts apply here. The library's own default client uses
     * DEFAULT_MILLISECONDS, 60 s, for connect, read and write.
     */
    internal var client = OkHttpClient()
    internal var retries = 3
    private var cacheMode = CacheMode.NO_CACHE
    private var cacheTime = -1L

    fun init(@Suppress("UNUSED_PARAMETER") app: Application) = this
    fun setOkHttpClient(okHttpClient: OkHttpClient) = apply { client = okHttpClient }
    fun setCacheMode(mode: CacheMode) = apply { cacheMode = mode }
    fun setCacheTime(time: Long) = apply { cacheTime = time }
    fun setRetryCount(count: Int) = apply { retries = count }

    fun cancelTag(tag: Any?) {
        val dispatcher = client.dispatcher()
        for (call in dispatcher.queuedCalls() + dispatcher.runningCalls()) {
            if (tag != null && call.request().tag() == tag) call.cancel()
        }
    }

    companion object {
        const val DEFAULT_MILLISECONDS = 60000L
        private val instance = OkGo()
        fun getInstance() = instance
        fun <T> post(url: String?) = PostRequest<T>(url)
    }
}

internal fun runOnMain(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}
