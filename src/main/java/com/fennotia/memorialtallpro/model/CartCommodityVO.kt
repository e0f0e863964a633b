/*
 * Holds one shopping-cart line item as a Serializable value with nullable fields.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable

/**
 * Only id is read-only; checked and editEd default to false.
 */
class CartCommodityVO(
        val id:String?=null,
        var commodityId:String?=null,
        var commodityName:String?=null,
        var commodityCount:Int?=null,
        var commodityPrice:Double?=null,
        var imgUrl:String?=null,
        var shopId:String?=null,
        var checked:Boolean=false,
        var editEd:Boolean=false
):Serializable
