/*
 * Wraps a list of ShoppingCartInfoVO with its header; both are non-null constructor properties.
 */
package com.fennotia.memorialtallpro.model

class CartCommodityClassifyBean(var data: List<ShoppingCartInfoVO>, var header: BBKHeader)
