package com.fennotia.memorialtallpro.model

import java.io.Serializable

/**
 * 资讯结果
 */
data class ResultsList(
    var starttimeStamp: Int = 0,
    var imgFull: String? = null,
    var newsId: String? = null,
    var starttime: String? = null,
    var accessId: String? = null,
    var userId: String? = null,
    var title: String? = null,
    var content: String? = null,
    var description: String? = null,
    var typeId: Int = 0,
    var cellId: String? = null
) : Serializable
