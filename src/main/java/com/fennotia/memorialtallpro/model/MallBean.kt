/*
 * Pairs an optional response header with an optional list of MallData entries.
 */
package com.fennotia.memorialtallpro.model

class MallBean(val header: BBKHeader? =null,val data: List<MallData>?=null)
