package com.fennotia.memorialtallpro.model

import java.io.Serializable
import java.util.ArrayList

/**
 * 购物车列表
 */
data class ShoppingCartInfoVO(
    var shopId: String? = null,  //商铺编码
    var shopName: String? = null,//商铺名称
    var commodities: ArrayList<CartCommodityVO> =
        ArrayList(),//商品列表
    var isChecked: Boolean = false,//商铺是否选中
    var isEdit: Boolean): Serializable  //获取是否可编辑权限
