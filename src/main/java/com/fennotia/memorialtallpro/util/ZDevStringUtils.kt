package com.fennotia.memorialtallpro.util

import com.google.gson.JsonParser

object ZDevStringUtils {
    private val MOBILE = Regex("^1[3-9]\\d{9}$")
    private val NUMBER = Regex("^\\d+$")

    fun isEmpty(str: String?): Boolean = str.isNullOrBlank()

    /** True when the text is a JSON object or array. */
    fun isNoEmptyAndIsJson(str: String?): Boolean {
        if (isEmpty(str)) return false
        return try {
            val element = JsonParser.parseString(str)
            element.isJsonObject || element.isJsonArray
        } catch (e: RuntimeException) {
            false
        }
    }

    /** A mainland China mobile number: 11 digits starting with 13 to 19. */
    fun validateMobileNO(mobile: String): Boolean = MOBILE.matches(mobile.trim())

    /** Only digits, e.g. a drawable resource id stored as text. */
    fun validateIsNum(str: String): Boolean = NUMBER.matches(str)
}
