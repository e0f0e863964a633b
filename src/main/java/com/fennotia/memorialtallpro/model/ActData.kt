/*
 * Holds one activity record as mutable properties, each starting at zero or null, so an instance
 * can be created empty and filled in field by field. Being Serializable, it can be written and
 * read with Java serialization.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable

class ActData: Serializable {
    var state: Int = 0
    var starttimeStamp: Long = 0
    var endtimeStamp: Long = 0
    var isHeart: Int = 0
    var showState: Int = 0
    var isJoin: Int = 0
    var accessId: String? = null
    var activityId: String? = null
    var endtime: String? = null
    var starttime: String? = null
    var cellId: String? = null
    var cellName: String? = null
    var activityName: String? = null
    var imgUrl: String? = null
    var imgUrlFull: String? = null
    var introduction: String? = null
    var qualifications: String? = null
    /**
     * Unlike the other numeric fields, this one is nullable, so readers must handle null even
     * though it starts at 0.0.
     */
    var price: Double? = 0.0
    var content: String? = null
    var userCount: Int = 0
    var minCount: Int = 0
    var maxCount: Int = 0
    var userName: String? = null
    var phone: String? = null
    var qq: String? = null
    var contacts: String? = null
    var address: String? = null
    var heartCount: Int = 0
    var heartCountNew: Int = 0
}
