/*
 * Holds one advertisement's fields as nullable strings that default to null, and is Serializable
 * for Java serialization.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable

/**
 * As a data class, equals, hashCode, toString and copy use all eleven constructor properties, so
 * changing any one of them changes equality and the hash.
 */
data class AdvertiseData(var typeName: String? = null,
                         var imgUrlFull: String? = null,
                         var adId: String? = null,
                         var adName: String? = null,
                         var typeId: String? = null,
                         var starttime: String? = null,
                         var endtime: String? = null,
                         var url: String? = null,
                         var sort: String? = null,
                         var synopsis: String? = null,
                         var expansionTypeId: String? = null) : Serializable
