/*
 * Response wrapper that holds a BBKHeader together with one detail record for a building room
 * lease, covering dates, user, payment, price and order id.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable
import java.util.Date

class FieldLeaseDetailData : Serializable {
    var header: BBKHeader? = null
    var data: BuildDetailData? = null

    /**
     * Declared inner, so each BuildDetailData keeps a reference to an enclosing
     * FieldLeaseDetailData and can only be created through one. Each time is present both as a
     * Date and as a preformatted String.
     */
    inner class BuildDetailData : Serializable {
        var buildingId: String? = null
        var buildingName: String? = null
        var roomTypeName: String? = null
        var createDate: Date? = null
        var createTime: String? = null
        var startTime: Date? = null
        var startTimeStr: String? = null
        var endTime: Date? = null
        var endTimeStr: String? = null
        var userId: Long = 0
        var userName: String? = null
        var mobile: String? = null
        var remark: String? = null
        var serviceNames: String? = null
        var status: Int = 0
        var payment: Int = 0
        var price: Float = 0.toFloat()
        var orderId: String? = null
        var roomName: String? = null
        var body: String? = null
    }
}
