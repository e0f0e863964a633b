/*
 * Room record with pictures; open so FieldRoomDetailData.DetailData can extend it with equipment,
 * services and buildings.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable

open class FieldRoomData : Serializable {
    var roomId: Long = 0L
    var accommodate: String? = null
    var endTime: String? = null
    var status: Int = 0
    var roomName: String? = null
    var price: String? = null
    /**
     * Each entry wraps one picture address in a PicList.
     */
    var pictureList: List<PicList>? = null

    inner class PicList: Serializable{
        var picUrl: String? = null
    }

    inner class EndTime{
        var endTime: String? = null
    }
}
