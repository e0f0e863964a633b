/*
 * One stored search term with its last-search timestamp and a selection flag.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable

/**
 * 搜索词
 */
class SearchInfo : Serializable {
    var _id = 0
    var key: String? = null

    /**
     * 最后搜索时间戳
     */
    var addTime: String? = null

    var selected = 0 //选中状态
}
