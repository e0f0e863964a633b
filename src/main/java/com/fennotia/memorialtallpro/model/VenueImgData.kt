package com.fennotia.memorialtallpro.model

import java.io.Serializable

/**
 * 墓园图片列表的Bean
 *
 */

data class VenueImgData(
    var cellImgId: Long = 0,
    var imgUrlList: List<String>?,
    var typeId: Int = 0,
    var remark: String? = null,
    var title: String? = null,
    var createTime: String? = null,
    var cellId: String? = null
) : Serializable
