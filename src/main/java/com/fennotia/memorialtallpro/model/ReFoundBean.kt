/*
 * Refund quote model: order and refund prices plus per-room-type refund entries, each nested as an
 * inner class of its parent.
 */
package com.fennotia.memorialtallpro.model

class ReFoundBean(var data: ReFoundData, var header: BBKHeader) {
    inner class ReFoundData(
        var orderPrice: Double,
        var refoundPrice: Double,
        var roomTypeRefound: List<RoomTypeRefound>? = ArrayList()
    ) {
        /**
         * The percent is kept as text and defaults to "100%".
         */
        inner class RoomTypeRefound(
            var roomTypeName: String? = null,
            var refoundPercent: String? = "100%"
        ) {

        }
    }
}
