// Stand-in for OkGo 3.x (com.lzy.okgo.cookie.store.DBCookieStore): cookies kept in an SQLite database.
package com.lzy.okgo.cookie.store

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import okhttp3.Cookie
import okhttp3.HttpUrl

/**
 * Cookies live in their own okgo_cookie.db here. The library keeps them in the cookie table of its
 * shared okgo.db database.
 */
class DBCookieStore(context: Context) : SQLiteOpenHelper(context, "okgo_cookie.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE cookie (host TEXT, name TEXT, domain TEXT, path TEXT, text TEXT, expires INTEGER, PRIMARY KEY (name, domain, path))")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    internal fun save(url: HttpUrl, cookies: List<Cookie>) {
        val db = writableDatabase
        for (c in cookies) {
            db.delete("cookie", "name = ? AND domain = ? AND path = ?", arrayOf(c.name(), c.domain(), c.path()))
            if (c.expiresAt() <= System.currentTimeMillis()) continue
            val values = ContentValues()
            values.put("host", url.host())
            values.put("name", c.name())
            values.put("domain", c.domain())
            values.put("path", c.path())
            values.put("text", c.toString())
            values.put("expires", c.expiresAt())
            db.insert("cookie", null, values)
        }
    }

    internal fun load(url: HttpUrl): List<Cookie> {
        val db = writableDatabase
        val now = System.currentTimeMillis().toString()
        db.delete("cookie", "expires <= ?", arrayOf(now))
        val cookies = ArrayList<Cookie>()
        db.rawQuery("SELECT host, text FROM cookie", null).use {
            while (it.moveToNext()) {
                val origin = HttpUrl.Builder().scheme("http").host(it.getString(0)).build()
                val cookie = Cookie.parse(origin, it.getString(1))
                if (cookie != null && cookie.matches(url)) cookies.add(cookie)
            }
        }
        return cookies
    }
}
