/*
 * Normalises a yyyy-MM-dd date string by parsing and reformatting it; unparseable input throws
 * ParseException.
 */
package com.fennotia.memorialtallpro.util

import java.text.ParseException
import java.text.SimpleDateFormat

class TimeUtil {
    @Throws(ParseException::class)
    fun tunTime(time: String): String? {
        val fromFormat =
            SimpleDateFormat("yyyy-MM-dd")
        return fromFormat.format(fromFormat.parse(time))
    }
}
