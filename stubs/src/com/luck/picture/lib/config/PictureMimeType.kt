// Stand-in for PictureSelector 2.x (com.luck.picture.lib): media types.
package com.luck.picture.lib.config

object PictureMimeType {
    const val PNG = ".png"

    fun ofAll() = 0

    fun ofImage() = 1
}
