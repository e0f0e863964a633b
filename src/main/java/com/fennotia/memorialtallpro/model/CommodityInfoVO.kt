/*
 * Extends the product entity with values used for display: shop and category names, comment count,
 * state name, property list, a Double score, favourite flag and shop type.
 */
package com.fennotia.memorialtallpro.model

/**
 * Description:前端商品实体
 */
class CommodityInfoVO : CommodityInfoEO() {

    /** 店铺名称 */
    var shopName: String? = null
    /** 分类名称 */
    var className: String? = null
    /** 评论数量 */
    var commentCount: Int = 0
    /** 状态名称 */
    var stateName: String? = null
    /** 商品属性集 */
    var properyList: List<CommodityProperyEO>? = null
    /** 评分 */
    var sorce: Double = 0.0
    /** 是否收藏,前端使用 */
    var isCollection: Int = 0
    var shopType: Int = 0
}
