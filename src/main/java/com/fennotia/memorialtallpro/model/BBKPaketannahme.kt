/*
 * Pairs a response header with a payload kept as one nullable String.
 */
package com.fennotia.memorialtallpro.model

class BBKPaketannahme {
    var header:BBKHeader?=null
    var data:String?=null
}
