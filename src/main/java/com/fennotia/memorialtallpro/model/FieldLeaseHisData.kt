/*
 * Models a lease-history response: a header plus a nullable list of building bookings, each an
 * inner BuildHisData.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable
import java.util.Date

class FieldLeaseHisData : Serializable {
    var header: BBKHeader? = null
    var data: List<BuildHisData>? = null

    /**
     * Inner class, so each record keeps a reference to its enclosing FieldLeaseHisData instance.
     */
    inner class BuildHisData : Serializable {
        var firstTime: String? = null
        var orderId: String? = null
        var price: Float = 0.toFloat()
        var buildingId: Long = 0L
        var createTime: String? = null
        var startTimeStr: String? = null
        /**
         * Lateinit: reading it before assignment throws UninitializedPropertyAccessException.
         */
        lateinit var stopTime: String
        var startTime: Date? = null
        var endTimeStr: String? = null
        var endTime: Date? = null
        var roomName: String? = null
        var createDate: Date? = null
        var buildingName: String? = null
        var status: Int = 0
    }
}
