/*
 * Describes one goods category whose goodsList and presellList both hold GoodsDetailData, plus
 * language, picture and audit fields.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable

class GoodsBean : Serializable {
    var status: Int = 0
    var remark: String? = null
    var version: String? = null
    /**
     * Both lists start null rather than empty, so readers must null-check them.
     */
    var goodsList: List<GoodsDetailBean.GoodsDetailData>? = null
    var presellList: List<GoodsDetailBean.GoodsDetailData>? = null
    var lang: String? = null
    var categoryName: String? = null
    var createdBy: String? = null
    var createdDt: String? = null
    var updatedBy: String? = null
    var updatedDt: String? = null
    var typeCategory: String? = null
    var typePicture: String? = null
}
