/*
 * Mutable, Serializable seller-level cart state with defaulted fields.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable

class CartSellerInfo: Serializable {
    /**
     * Numeric id that defaults to 0 rather than null.
     */
    var sellerId =0
    var sellerName: String? =null
    var imgUrl: String? =null
    var isChecked:Boolean =false  //是否选中
    var isEdit: Boolean  =false //是否为编辑状态
}
