/*
 * Serializable line item of an order, linked to it by orderId, carrying commodity ID, name, unit
 * price and num.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable

class OrderInfoEO : Serializable {

    companion object {

        private const val serialVersionUID = 1L
    }

    /**
     * 订单ID
     */
    var orderId: String? = null

    /**
     * 商品ID
     */
    var commodityId: String? = null

    /**
     * 商品名称
     */
    var commodityName: String? = null

    /**
     * 商品单价
     */
    var price: Double = 0.toDouble()

    var num: Int = 0
}
