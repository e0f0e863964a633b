/*
 * Serializable order record holding the total price, payment state and type, order time, terminal,
 * user and shop IDs, serial number, and its OrderInfoEO commodity lines.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable

class OrderEO : Serializable {

    companion object {

        /**
         * Pins the serialization version so stored instances stay readable; changing it breaks
         * deserializing older ones.
         */
        private const val serialVersionUID = 1L
    }

    /**
     * 订单ID
     */
    var orderId: String? = null
        get
        set

    /**
     * 商品总价格
     */
    var totalPrice: Double = 0.toDouble()

    /**
     * 支付状态
     */
    var stateId: Int = 0

    /**
     * 支付方式
     */
    var payType: Int = 0

    /**
     * 下订单时间
     */
    var startTime: String? = null

    /**
     * 终端类型
     */
    var accessId: String? = null

    /**
     * 用户ID
     */
    var regUserId: String? = null

    /**
     * 商铺ID
     */
    var shopId: String? = null

    /**
     * 流水号
     */
    var transactionCode: String? = null

    /**
     * 商品
     */
    var orderCommodityList: List<OrderInfoEO>? = null

}
