/*
 * A serializable holder tying one image's id and URL to a commodity id.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable

class RhCommodityImgEO : Serializable {
    var commodityId: String? = null
    var imgUrl: String? = null
    var imgId: String? = null

    constructor() {}
    /**
     * Neither constructor sets imgUrlFull, so it stays null until assigned.
     */
    constructor(commodityId: String, imgUrl: String, imgId: String) {
        this.commodityId = commodityId
        this.imgUrl = imgUrl
        this.imgId = imgId
    }

    var imgUrlFull: String? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
