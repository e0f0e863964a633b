/*
 * Names one property of a product, linked to it by commodityId, and holds the list of values that
 * this property can take.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable

/**
 * Description:商品属性实体
 */
class CommodityProperyEO : Serializable {
    constructor()

    /**
     * Sets only the three identifying fields, so valueList stays null until it is assigned
     * separately.
     */
    constructor(properyId: String, commodityId: String, properyName: String) {
        this.properyId = properyId
        this.commodityId = commodityId
        this.properyName = properyName
    }

    /** 编号 */
    var properyId: String? = null
    /** 商品编号 */
    var commodityId: String? = null
    /** 名称 */
    var properyName: String? = null
    /** 属性值目录集 */
    var valueList: List<CommodityProperyValueEO>? = null

    companion object {
        private val serialVersionUID = 1L
    }


}
