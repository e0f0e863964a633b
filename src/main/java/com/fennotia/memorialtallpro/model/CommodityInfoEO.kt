/*
 * Describes one product as an open, Serializable entity. Price, market price and state id are kept
 * in nullable private fields and reached only through explicit setters and getters that take and
 * return non-null values.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable

/**
 * Description:商品实体
 */
open class CommodityInfoEO : Serializable{

    /** 编号 */
    var commodityId: String? = null
    /** 商家店铺编号 */
    var shopId: String? = null
    /** 商品分类编号 */
    var classId: String? = null
    /** 名称 */
    var commodityName: String? = null
    /** 售价 */
    private var price: Double? = null
    fun setPrice(price: Double) { this.price = price }
    /**
     * Throws NullPointerException through !! if read before setPrice has been called, since the
     * field starts as null.
     */
    fun getPrice(): Double = price!!
    /** 市场价 */
    private var marketPrice: Double? = null
    fun setMarketPrice(marketPrice: Double) { this.marketPrice = marketPrice }
    /**
     * Has the same rule as getPrice: it fails until setMarketPrice has stored a value.
     */
    fun getMarketPrice(): Double = marketPrice!!
    /** 库存 */
    var stock: Int? = null
    /** 状态编号 */
    private var stateId: Int? = null
    fun setStateId(stateId: Int) { this.stateId = stateId }
    /**
     * Fails in the same way as the getters above if stateId was never set.
     */
    fun getStateId(): Int = stateId!!
    /** 扫码地址 */
    var scanUrl: String? = null
    /** 商品描述 */
    var details: String? = null
    /** 商家店铺分类编号 */
    var shopClassId: String? = null
    /** 类型 */
    var type: Int? = null
    /** 积分 */
    var integral: Int? = null
    /** 图片地址 */
    var imgList: List<RhCommodityImgEO>? = null

    companion object {
        private val serialVersionUID = 1L
    }
}
