// Stand-in for OkGo 3.x (com.lzy.okgo.interceptor.HttpLoggingInterceptor): logs requests and replies to android.util.Log.
package com.lzy.okgo.interceptor

import android.util.Log
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okio.Buffer

class HttpLoggingInterceptor(private val tag: String) : Interceptor {
    enum class Level { NONE, BASIC, HEADERS, BODY }

    var printLevel = Level.NONE
    var colorLevel: java.util.logging.Level = java.util.logging.Level.INFO

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (printLevel == Level.NONE) return chain.proceed(request)
        log("--> ${request.method()} ${request.url()}")
        if (printLevel >= Level.HEADERS) log(request.headers().toString().trimEnd())
        val body = request.body()
        if (printLevel == Level.BODY && body != null) {
            if (isText(body.contentType())) log(Buffer().also { body.writeTo(it) }.readUtf8())
            else log("(${body.contentLength()}-byte ${body.contentType()} body)")
        }
        val start = System.nanoTime()
        val response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            log("<-- HTTP FAILED: $e")
            throw e
        }
        log("<-- ${response.code()} ${response.message()} ${response.request().url()} (${(System.nanoTime() - start) / 1000000}ms)")
        if (printLevel >= Level.HEADERS) log(response.headers().toString().trimEnd())
        val responseBody = response.body()
        if (printLevel == Level.BODY && responseBody != null && isText(responseBody.contentType())) {
            log(response.peekBody(Long.MAX_VALUE).string())
        }
        return response
    }

    private fun isText(type: MediaType?) = type == null || type.type() == "text" ||
        listOf("json", "xml", "html", "form-urlencoded").any { type.subtype().contains(it) }

    /**
     * The library logs through java.util.logging at colorLevel. Here colorLevel only picks the
     * android.util.Log priority, so WARNING prints as Log.WARN and FINE, which is below INFO, as
     * Log.DEBUG.
     */
    private fun log(message: String) {
        val priority = when {
            colorLevel.intValue() >= java.util.logging.Level.SEVERE.intValue() -> Log.ERROR
            colorLevel.intValue() >= java.util.logging.Level.WARNING.intValue() -> Log.WARN
            colorLevel.intValue() >= java.util.logging.Level.INFO.intValue() -> Log.INFO
            else -> Log.DEBUG
        }
        Log.println(priority, tag, message)
    }
}
