/*
 * Holds one product review as plain Serializable fields, with the score in sorce and the image
 * addresses kept both as the imgs string and as imgList.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable
import java.util.Date

open class CommodityCommentEO : Serializable {
    /** 编号 */
    var commentId: String? = null
    /** 商品编号 */
    var commodityId: String? = null
    /** 用户编号 */
    var regUserId: String? = null
    /** 评分 */
    var sorce: Int = 0
    /** 评论时间 */
    var starttime: Date? = null
    /** 评论状态编号 */
    var stateId = 0
    /** 评论内容 */
    var content: String? = null
    /** 评论图片地址集 */
    var imgs: String? = null

    var imgList: List<String>? = null
}
