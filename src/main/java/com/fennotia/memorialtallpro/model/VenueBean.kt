package com.fennotia.memorialtallpro.model

import android.databinding.BaseObservable
import java.io.Serializable

/**
 * Extends BaseObservable for data binding and is Serializable; longitude and latitude are kept as
 * strings, so they must be parsed before any numeric use.
 */
class VenueBean(
    var cityName:String? = null,/*城市名称*/
    var title:String? = null, /*标题*/
    var url:String? = null,/*封面图*/
    var createTime:String? = null,/*时间*/
    var cellId:String? = null,/*小区id*/
    var cellName:String? = null,/*小区名称*/
    var accessId:String? = null,/*出入口地址*/
    var cellAddress:String? = null,/*小区地址*/
    var longitude:String? = null,/*经度*/
    var latitude:String? = null,/*纬度*/
    var remark:String? = null,/*描述*/
    var departId:String? = null/*离场户id*/
):BaseObservable(), Serializable
