// Stand-in for PictureSelector 2.x (com.luck.picture.lib): a picked media file.
package com.luck.picture.lib.entity

import java.io.Serializable

class LocalMedia(val path: String) : Serializable {
    var cutPath = ""
    // the app reads it both as a property and through its Java getter
    var compressPath = ""
        @JvmName("compressPath") get
    var isCompressed = false

    fun getCompressPath() = compressPath
}
