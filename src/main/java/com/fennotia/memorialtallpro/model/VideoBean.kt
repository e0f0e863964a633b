package com.fennotia.memorialtallpro.model

/**
 * 视频播放列表的Bean
 */

data class VideoBean(
    val header: BBKHeader,
    val data: List<VideoData>?
)
