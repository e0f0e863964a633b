/*
 * Pairs a version payload with a BBKHeader; both start null.
 */
package com.fennotia.memorialtallpro.model

/**
 * 版本管理的Bean
 */

class VersionBean {

    var data: VersionDataBean? = null
    var header: BBKHeader? = null

    constructor()

}
