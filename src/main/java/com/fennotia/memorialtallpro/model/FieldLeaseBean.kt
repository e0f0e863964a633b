/*
 * Response wrapper that pairs a BBKHeader with a list of room-type entries.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable

class FieldLeaseBean : Serializable {
    var header: BBKHeader? = null
    var data: List<FieldLeaseData>? = null
}
