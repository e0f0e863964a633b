/*
 * One page of results: totals, page size, current page, nullable result list.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable

data class FoundGraphicTextData(
     var totalRecord:Int = 0
    ,var totalPage:Int = 0
    ,var pageSize:Int = 0
    ,var curPageNO:Int = 0
    ,var resultsList:List<FoundGraphicTextListData>? = null
):Serializable
