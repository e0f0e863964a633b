/*
 * Holds app version fields and a download URL; strings default to null, versionCode to 0.
 */
package com.fennotia.memorialtallpro.model

class VersionDataBean {
    var apkName: String? = null
    var appName: String? = null
    var content: String? = null
    var downloadUrl: String? = null
    var versionCode: Int = 0
    var versionName: String? = null

    constructor()

}
