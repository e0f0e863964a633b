// Stand-in for OkGo 3.x (com.lzy.okgo.model.Response): a reply (or failure) with its okhttp response.
package com.lzy.okgo.model

class Response<T> internal constructor(private val body: T?, raw: okhttp3.Response?, private val exception: Throwable?) {
    lateinit var rawResponse: okhttp3.Response
        private set

    init {
        if (raw != null) rawResponse = raw
    }

    @Suppress("UNCHECKED_CAST")
    fun body() = body as T

    fun message(): String = if (::rawResponse.isInitialized) rawResponse.message() else exception?.message ?: exception.toString()
}
