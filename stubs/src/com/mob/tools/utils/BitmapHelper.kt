// Stand-in for MobSDK tools (com.mob.tools.utils): decodes a local image file.
package com.mob.tools.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

object BitmapHelper {
    fun getBitmap(path: String?): Bitmap? = path?.let { File(it) }?.takeIf { it.canRead() }?.inputStream()?.use { BitmapFactory.decodeStream(it) }
}
