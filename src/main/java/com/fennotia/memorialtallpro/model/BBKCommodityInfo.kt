/*
 * Response holder whose header and commodity data are visible only within this module.
 */
package com.fennotia.memorialtallpro.model

class BBKCommodityInfo {

    internal var header: BBKHeader? = null
    internal var data: CommodityInfoVO? = null
}
