/*
 * Models a paged topic-list response: a shared header plus Data, which holds paging counts and a
 * list of topics. Each topic carries its own reply and image lists. Data and ResultsList are inner
 * classes, so each instance needs an enclosing BBKFriends. ImgList and ReplyList are nested data
 * classes and can be built on their own.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable

open class BBKFriends {

    var header: BBKHeader? = null
    var data: Data? = null

    /**
     * Because this class is inner, building it requires an outer BBKFriends instance; all paging
     * values are strings, so parse them before doing arithmetic.
     */
    inner class Data {

        var totalRecord: String? = null
        var totalPage: String? = null
        var pageSize: String? = null
        var curPageNO: String? = null
        /**
         * Read-only and nullable, so callers must null-check before iterating.
         */
        var resultsList: List<ResultsList>? = null

    }

    //话题列表
    inner class ResultsList {

        var typeName: String? = null     //话题类型
        var stateName: String? = null
        var regUserName: String? = null  //微博话题类型用户名
        var nickName: String? = null     //话题发布人昵称
        var isHeart: String? = null      //是否点赞
        var replyCount: String? = null   //话题回复数
        var heartCount: String? = null   //话题点赞数
        var cellName: String? = null     //小区名称
        var photo: String? = null        //发布人头像
        var photoFull: String? = null
        var typeId: String? = null       //类型id
        var topicId: String? = null      //话题id=微博Id
        var regUserId: String? = null    //用户编码
        var starttime: String? = null    //话题发布时间
        var starttimeStamp: String? = null //时间戳
        var mobile: String? = null       //话题发布人手机号
        var content: String? = null      //话题内容
        var stateId: String? = null      //话题发布状态
        var cellId: String? = null       //话题小区ID

        /**
         * Mutable ArrayList, unlike the read-only list in Data, so replies and images can be
         * appended in place; both may be null.
         */
        var replyList: ArrayList<ReplyList>? = null
        var imgList: ArrayList<ImgList>? = null

    }

    //图片列表 （数组）
    data class ImgList(var imgId: String? = null,        //图片id
                       var imgUrlFull: String? = null,
                       var imgUrl: String? = null,       //图片地址
                       var topicId: String? = null       //话题id

    ) : Serializable

    //评论列表(数组列表)
    data class ReplyList(var regUserName: String? = null,   //评论人用户名称
                         var nickName: String? = null,      //评论人用户昵称
                         var stateName: String? = null,     //评论状态名称
                         var replyId: String? = null,       //评论id主键
                         var topicId: String? = null,       //微博编码
                         var regUserId: String? = null,     //用户id
                         var replyTime: String? = null,     //评论时间
                         var replyContent: String? = null,  //评论内容
                         var stateId: String? = null        //评论状态id

    )

}
