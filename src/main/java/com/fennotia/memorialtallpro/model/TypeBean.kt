/*
 * Holds one category; goodsTypeSid defaults to 0 and typeCategory is the only argument without a
 * default.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable

class TypeBean(
    var goodsTypeSid: Int = 0, //分类类别 0默认分类 1插花2礼包
    var typeCategory: String?, //分类名称
    var typeIcon: String? = null,  //分类图标
    var selected: Int? = 0,
    var canEdit: Boolean? = false,
    var url: String? = null
) : Serializable
