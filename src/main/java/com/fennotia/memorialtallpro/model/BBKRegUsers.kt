/*
 * Pairs a response header with a nullable array of BBKLoginUser records.
 */
package com.fennotia.memorialtallpro.model

class BBKRegUsers{
    var header:BBKHeader?=null
    var data:Array<BBKLoginUser>? = null
}
