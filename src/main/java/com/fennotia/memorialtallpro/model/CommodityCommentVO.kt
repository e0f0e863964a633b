/*
 * Carries one review for display, adding the reviewer's name, nickname and photo and a state name,
 * with the time held as a String instead of a Date.
 */
package com.fennotia.memorialtallpro.model

import java.util.ArrayList

class CommodityCommentVO {
    /** 编号 */
    var commentId: String? = null
    /** 商品编号 */
    var commodityId: String? = null
    /** 用户编号 */
    var regUserId: String? = null
    /** 用户名称 */
    var regUserName: String? = null
    /** 用户昵称 */
    var nickName: String? = null
    /** 用户头像地址 */
    var photoFull: String? = null
    /** 评分 */
    var sorce: Int? = 0
    /** 评论时间 */
    var starttime: String? = null
    /** 评论状态编号 */
    var stateId: Int? = 0
    /** 评论状态名称 */
    var stateName: String? = null
    /** 评论内容 */
    var content: String? = null
    /** 评论图片地址集 */
    var imgs: String? = null

    /**
     * This is a mutable ArrayList, whereas CommodityCommentEO uses a read-only List.
     */
    var imgList: ArrayList<String>? = null
}
