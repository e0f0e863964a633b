package com.fennotia.memorialtallpro.model

import java.io.Serializable

class Note : Serializable {
    var uid:Long?=null
    var id = 0 // 笔记id

    var title:String? = null //标题
    var content:String? = null //内容
    var createTime:String? = null //时间
    var updateTime:String? = null //时间
    var groupId:Int = 0  //默认提供的分组编号
    var type = 0 //0 图文笔记 1音频笔记
    var bgColor:String? = null //分组颜色

    /**
     * Stored as an int flag, 0 or 1, not a Boolean.
     */
    var isEncrypt = 0 //是否加密 0:正常1:加密

    var groupName:String? = null
    var imgUrl:ArrayList<String>? = ArrayList()
}
