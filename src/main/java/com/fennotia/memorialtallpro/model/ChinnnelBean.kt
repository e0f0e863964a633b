/*
 * Holds a header and a BuildingItem list, both mutable and initially null.
 */
package com.fennotia.memorialtallpro.model

class ChinnnelBean {
    var header:BBKHeader?=null
    var data: List<BuildingItem>? =null

}
