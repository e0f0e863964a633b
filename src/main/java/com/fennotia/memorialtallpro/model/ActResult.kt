/*
 * Describes one page of activity results; omitted arguments give zeros and a null list.
 */
package com.fennotia.memorialtallpro.model

class ActResult(var totalRecord:Int=0,var totalPage:Int=0,var pageSize:Int=0,var curPageNO:Int=0,var resultsList:List<ActData>?=null)
