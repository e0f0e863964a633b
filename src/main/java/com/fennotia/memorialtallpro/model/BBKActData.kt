/*
 * Response holder pairing the shared header with activity data; both start null.
 */
package com.fennotia.memorialtallpro.model

/**
 * 活动总集合对象
 */
class BBKActData {

    var header: BBKHeader? = null
    var data: ActData? = null

}
