/*
 * Generic data class bundling a numeric code, success and message strings, and payload.
 */
package com.fennotia.memorialtallpro.model

data class ObjectBeanC<T>(
    var code: Int,
    var success: String,
    var message: String,
    var data: T )
