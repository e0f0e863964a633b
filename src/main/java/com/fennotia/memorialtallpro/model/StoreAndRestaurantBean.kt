/*
 * Pairs a BBKHeader with a StoreAndRestaurantData list that may be null.
 */
package com.fennotia.memorialtallpro.model

class StoreAndRestaurantBean(
    var header: BBKHeader,
    var data: List<StoreAndRestaurantData>?
)
