/*
 * Response holder pairing the shared header with a nullable list of commodity comments.
 */
package com.fennotia.memorialtallpro.model

class BBKCommentVo {

    var header: BBKHeader? = null
    var data: List<CommodityCommentVO>? = null
}
