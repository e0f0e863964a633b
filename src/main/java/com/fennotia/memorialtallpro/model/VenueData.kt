/*
 * Pairs a BBKHeader with a list of VenueBean entries that cannot be null.
 */
package com.fennotia.memorialtallpro.model

class VenueData(
    var data: List<VenueBean>,
    var header: BBKHeader
)
