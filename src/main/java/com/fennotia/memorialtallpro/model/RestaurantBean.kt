/*
 * Pairs a non-null list of RestaurantData entries with a required header.
 */
package com.fennotia.memorialtallpro.model

class RestaurantBean (

    val data: List<RestaurantData>,

    val header: BBKHeader
)
