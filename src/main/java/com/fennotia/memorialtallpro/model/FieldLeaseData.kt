/*
 * One room type in a lease listing, with its picture, name and numeric id.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable

class FieldLeaseData : Serializable {
    var roomTypePic: String? = null
    var roomTypeName: String? = null
    var roomeTypeId: Long = 0
}
