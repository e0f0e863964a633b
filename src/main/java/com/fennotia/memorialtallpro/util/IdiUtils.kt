package com.fennotia.memorialtallpro.util

import android.view.View

object IdiUtils {
    /** An id that no other generated id and no aapt id (0x7F......) takes. */
    fun generateViewId(): Int = View.generateViewId()
}
