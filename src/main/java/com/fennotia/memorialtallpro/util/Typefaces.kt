/*
 * Caches fonts from assets by path in a map that is also the lock. Each font is created once. A
 * failed load is logged and not cached, so a later call tries again.
 */
package com.fennotia.memorialtallpro.util

import android.content.Context
import android.graphics.Typeface
import android.util.Log

/** Fonts from the assets folder, loaded once each. */
object Typefaces {
    private val cache = HashMap<String, Typeface>()

    fun get(context: Context, assetPath: String): Typeface? = synchronized(cache) {
        cache[assetPath] ?: try {
            Typeface.createFromAsset(context.assets, assetPath).also { cache[assetPath] = it }
        } catch (e: RuntimeException) {
            Log.e("Typefaces", "Could not get typeface '$assetPath': ${e.message}")
            null
        }
    }
}
