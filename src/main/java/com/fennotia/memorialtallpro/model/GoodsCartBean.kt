/*
 * Models the cart-list reply, with header fields from BBKHeader and data grouping cart items by
 * hotel, each group carrying its own edit and checked flags.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable

/**
 * @description 获取购物车列表
 */
class GoodsCartBean : BBKHeader(), Serializable {
    var data: List<Data>? = null

    class Data(
            var isEdit: Boolean = false
    ) : Serializable {
        /**
         * Defaults to 1, not null.
         */
        var hotelId: Long? = 1
        var hotelName: String? = null
        var hotelPicture: String? = null
        /**
         * Starts as an empty ArrayList, unlike the other nullable fields, which start null.
         */
        var shoppingCartVOList: ArrayList<GoodsDetailBean.GoodsDetailData>? = ArrayList()
        var isChecked: Boolean = false
    }
}
