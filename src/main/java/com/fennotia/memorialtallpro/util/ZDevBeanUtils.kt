package com.fennotia.memorialtallpro.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * JSON to and from beans, with Gson. [json2Bean] takes the raw class of a generic bean, so
 * `json2Bean<ObjectBean<OrderTotal>>(json, ObjectBean::class.java)` reads the payload as plain maps
 * and lists.
 */
object ZDevBeanUtils {
    private val gson = Gson()

    fun <T> json2Bean(json: String, clazz: Class<in T>): T {
        @Suppress("UNCHECKED_CAST")
        return gson.fromJson(json, clazz) as T
    }

    fun bean2Json(bean: Any?): String? = gson.toJson(bean)

    fun <T> fromJsonList(json: String, clazz: Class<T>): List<T> =
            gson.fromJson(json, TypeToken.getParameterized(List::class.java, clazz).type)
}
