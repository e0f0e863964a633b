/*
 * Mall list entry typed as banner or product; as a data class, equality compares all eight fields.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable

data class MallData(
    var type:Int? =0,//0 banner图 1商品
    var foreignKey:String? =null,//详细图
    var imgUrl:String? =null,
    var name:String? =null,
    var detail:String? =null,
    var shopId:String? =null,
    var price:String? =null,
    var shopType:Int?=null //0 商品 1 PMS
):Serializable
