/*
 * A serializable record of one shop: name, type, state, images, address, phone, coordinates and
 * heart count.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable

/**
 * Every property has a default, so no-argument construction works; coordinates start at 0.0 rather
 * than null, though null may be assigned.
 */
data class RestaurantData(
    var stateName: String? = null,
    var shopTypeName: String? = null,
    var imgUrlFull: String? = null,
    var shopId: String? = null,
    var shopTypeId: String? = null,
    var shopName: String? = null,
    var imgUrl: String? = null,
    var shopAddress: String? = null,
    var phone: String? = null,
    var longitude: Double? = 0.0,
    var latitude: Double? = 0.0,
    var remark: String? = null,
    var accessId: String? = null,
    var stateId: Int = 0,
    var heartCount: Int = 0
) : Serializable
