/*
 * Wraps a required header with an optional list of CommodityClassifyData.
 */
package com.fennotia.memorialtallpro.model

class CommodityClassifyBean ( var header: BBKHeader
                , var data:List<CommodityClassifyData>?=null) {


}
