/*
 * Pairs a header with an activity result page; both default to null.
 */
package com.fennotia.memorialtallpro.model

class ActBean(val header: BBKHeader? = null, val data: ActResult? = null)
