/*
 * Bundles a response header with advertisement data; both fields are non-null and reassignable.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable

data class Advertisement(
        var data: AdvertiseData,
        var header: BBKHeader) : Serializable
