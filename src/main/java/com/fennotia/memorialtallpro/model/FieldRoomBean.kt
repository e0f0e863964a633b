/*
 * Pairs a response header with a nullable list of room records.
 */
package com.fennotia.memorialtallpro.model

class FieldRoomBean {
    var header: BBKHeader? = null
    var data: List<FieldRoomData>? = null
}
