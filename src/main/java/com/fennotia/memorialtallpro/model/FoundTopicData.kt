/*
 * Carries one page of ResultsList entries with its paging counters; resultsList stays null until
 * set.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable

data class FoundTopicData(
    var totalRecord: Int = 0,
    var totalPage: Int = 0,
    var pageSize: Int = 0,
    var curPageNO: Int = 0,
    var resultsList: List<ResultsList>? = null
) : Serializable
