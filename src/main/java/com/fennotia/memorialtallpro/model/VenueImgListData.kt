/*
 * One page of venue image results; paging defaults to page 1, size 12.
 */
package com.fennotia.memorialtallpro.model

data class VenueImgListData(
    var totalRecord: Int? = 0,
    var totalPage: Int = 0,
    var pageSize: Int? = 12,
    var curPageNO: Int = 1,
    var resultsList: List<VenueImgData>?
)
