// Stand-in for OkGo 3.x (com.lzy.okgo.cookie.CookieJarImpl): okhttp cookie jar backed by a cookie store.
package com.lzy.okgo.cookie

import com.lzy.okgo.cookie.store.DBCookieStore
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class CookieJarImpl(private val store: DBCookieStore) : CookieJar {
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) = store.save(url, cookies)
    override fun loadForRequest(url: HttpUrl) = store.load(url)
}
