/*
 * Wraps one order and its header, with a Snacks list held at top level.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable

class GoodsOrderDetailBean:Serializable {
    var data: GoodsOrderBean.GoodsOrderData?=null
    var header: BBKHeader? =null
    var snacks: List<GoodsOrderBean.Snacks>? = ArrayList()
}
