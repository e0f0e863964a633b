package com.fennotia.memorialtallpro.model

import java.io.Serializable

/**
 * 视频播放列表的Bean
 *
 */

data class VideoData(
    var cellId: String? = null,
    var url: String? = null,
    var title: String? = null,
    var createTime: String? = null
) : Serializable
