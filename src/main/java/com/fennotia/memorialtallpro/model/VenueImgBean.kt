/*
 * Pairs a BBKHeader with a VenueImgListData value that may be null.
 */
package com.fennotia.memorialtallpro.model

class VenueImgBean(
    var header: BBKHeader,
    var data: VenueImgListData?
)
