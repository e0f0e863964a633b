/*
 * Serializable shop commodity class; data-class equality compares id, name, sort and shop id.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable

data class CommodityClassifyData(var shopCommodityClassId: String?=null
        , var shopCommodityClassName: String?=null
        , var shopCommodityClassSort: Int?=0
        , var shopId: String?=null):Serializable {

}
