/*
 * Activity entry; data class, so equality and copy use name, id, url.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable

data class FoundActivityData(
    var name:String? = null,
    var id: Int? = 0,
    var url: String? = null
):Serializable
