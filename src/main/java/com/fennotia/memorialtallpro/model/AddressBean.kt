/*
 * Pairs a non-null address list with a non-null header; the class is open for subclassing.
 */
package com.fennotia.memorialtallpro.model

open class AddressBean(val data: List<AddressData>, val header: BBKHeader)
