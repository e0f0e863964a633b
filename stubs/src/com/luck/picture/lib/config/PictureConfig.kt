// Stand-in for PictureSelector 2.x (com.luck.picture.lib): selection modes and the result extra.
package com.luck.picture.lib.config

object PictureConfig {
    const val SINGLE = 1
    const val MULTIPLE = 2
    const val EXTRA_RESULT_SELECTION = "extra_result_media"
}
