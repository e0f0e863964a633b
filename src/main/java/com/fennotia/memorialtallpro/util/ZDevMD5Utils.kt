/*
 * Produces lowercase hex MD5 digests of strings. getMD5 hashes text in the platform default
 * charset and returns null on failure, while getMD5Str takes a named charset. getMd5 signs
 * parameters by joining each key with its value in sorted key order, appending the access key, and
 * hashing the result as UTF-8.
 */
package com.fennotia.memorialtallpro.util

import android.util.Log
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Arrays

object ZDevMD5Utils {
     fun getMD5(content: String): String? {
        try {
            val digest = MessageDigest.getInstance("MD5")
            digest.update(content.toByteArray())
            return getHashString(digest)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

     private fun getHashString(digest: MessageDigest): String {
        val builder = StringBuilder()

        for (b in digest.digest()) {
            // Each byte gives two hex digits, high nibble first, and masking with 0xf drops the
            // sign bits: byte -1 gives "ff" and 0x0A gives "0a".
            builder.append(Integer.toHexString(b.toInt() shr 4 and 0xf))
            builder.append(Integer.toHexString(b.toInt() and 0xf))
        }

        return builder.toString()
    }

    // Signs the params: sorted keys with their values, followed by the access key, hashed with MD5
    fun getMd5(accessKey:String, params:Map<String, String>): String {
        val strings = params.keys.toTypedArray()
        // The signature depends on MyComparator's key order; keys a and b with values 1 and 2,
        // ordered a then b, give "a1b2" plus the access key.
        Arrays.sort(strings, MyComparator())
        val sb = StringBuffer()
        var i = 0
        while (i < strings.size) {
            val key = strings[i]
            val value = params[key]
            if (ZDevStringUtils.isEmpty(value)) {
                Log.i("TAG", "$key++$value..")
            }
            sb.append(key)
            // A null value is appended as the text "null".
            sb.append(value)
            i++
        }
        Log.i("TAG", sb.toString())
        val md5 = getMD5Str("$sb$accessKey", "utf-8")
        Log.i("TAG", md5)
        return md5
    }


    fun getMD5Str(str:String, enc:String):String {
        var digest: MessageDigest? = null
        try {
            digest = MessageDigest.getInstance("MD5")
            digest!!.reset()
            digest!!.update(str.toByteArray(Charset.forName(enc)))
        } catch (e: NoSuchAlgorithmException) {
            println("NoSuchAlgorithmException caught!")
            // Without MD5 support the whole process ends here.
            System.exit(-1)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        val byteArray = digest?.digest()
        val md5StrBuff = StringBuffer()

        for (i in byteArray!!.indices) {
            // Values below 0x10 give one hex digit, so a leading zero keeps every byte at two
            // characters: 0x05 becomes "05".
            if (Integer.toHexString(0xFF and byteArray[i].toInt()).length == 1)
                md5StrBuff.append("0").append(Integer.toHexString(0xFF and byteArray[i].toInt()))
            else
                md5StrBuff.append(Integer.toHexString(0xFF and byteArray[i].toInt()))
        }
        return md5StrBuff.toString()
    }

}
