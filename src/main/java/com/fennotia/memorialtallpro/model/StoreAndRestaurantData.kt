/*
 * Holds one commodity and its order choices: size starts as "大杯", buyCount as 1 and type as 0.
 * Being Serializable, the whole entry can be serialized.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable

data class StoreAndRestaurantData(
    var commodityId: String?,
    var commodityName: String?,
    var price: Double=0.0,  //售价
    var imgUrl: String?,
    var mothSaleCount: Int=0, // 销量
    var heartCount: Int=0,  //喜欢
    var size: String? = "大杯",  //规格
    var buyCount: Int=1,  //购买数量
    var type: Int=0,  // 0花 1包
    var shopId: String?
) : Serializable
