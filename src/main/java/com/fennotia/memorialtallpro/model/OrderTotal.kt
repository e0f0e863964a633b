/*
 * Holder for a nullable list of OrderEO orders plus a required header.
 */
package com.fennotia.memorialtallpro.model

class OrderTotal(
    var data: List<OrderEO>? = null,
    val header: BBKHeader
)
