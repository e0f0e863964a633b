/*
 * Describes one selectable value of a product property, tied back to that property by properyId.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable

/**
 * Description:商品属性值目录实体
 */
class CommodityProperyValueEO : Serializable {
    constructor()

    /**
     * Fills all three fields, whereas the no-argument constructor leaves them null to be set
     * afterwards.
     */
    constructor(properyId: String, properyValueId: String, properyValueName: String) {
        this.properyId = properyId
        this.properyValueId = properyValueId
        this.properyValueName = properyValueName
    }

    /** 属性编号 */
    var properyId: String? = null
    /** 属性值编号 */
    var properyValueId: String? = null
    /** 属性值名称 */
    var properyValueName: String? = null

    companion object {
        private val serialVersionUID = 1L
    }
}
