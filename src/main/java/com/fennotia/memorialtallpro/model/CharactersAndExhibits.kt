/*
 * Holds a header and a Data list as read-only properties initialized to null.
 */
package com.fennotia.memorialtallpro.model

class CharactersAndExhibits {
    val header:BBKHeader?=null
    val data: List<Data>?= null

}
