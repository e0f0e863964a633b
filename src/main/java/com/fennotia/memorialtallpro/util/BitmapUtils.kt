/*
 * Reads a video's first frame and a photo's EXIF rotation, and rotates a bitmap. readPictureDegree
 * returns a degree that rotateBitmap can take to turn a decoded photo upright.
 */
package com.fennotia.memorialtallpro.util

import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.util.Log
import java.io.IOException

object BitmapUtils {
    /** The first frame of a video at a URL; blocks while fetching, so call it off the main thread. */
    fun getNetVideoBitmap(videoUrl: String): Bitmap? {
        val retriever = MediaMetadataRetriever()
        return try {
            // The empty header map selects the URL overload of setDataSource. Any RuntimeException
            // from the source or the frame grab is logged and returns null.
            retriever.setDataSource(videoUrl, HashMap())
            retriever.frameAtTime
        } catch (e: RuntimeException) {
            Log.e("BitmapUtils", "no frame from $videoUrl: ${e.message}")
            null
        } finally {
            // Runs on both paths, so the retriever is released even when no frame comes back.
            retriever.release()
        }
    }

    /** Clockwise rotation (0, 90, 180 or 270) recorded in a photo's EXIF data. */
    fun readPictureDegree(path: String?): Int {
        if (path == null) return 0
        return try {
            // A missing tag falls back to ORIENTATION_NORMAL. Flipped and transposed values also
            // give 0, so only the three plain rotations are reported.
            when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: IOException) {
            0
        }
    }

    fun rotateBitmap(bitmap: Bitmap?, degree: Int): Bitmap? {
        // degree % 360 == 0 catches 0, 360 and -360 and returns the same instance untouched.
        if (bitmap == null || degree % 360 == 0) return bitmap
        val matrix = Matrix().apply { postRotate(degree.toFloat()) }
        val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        // createBitmap can hand back the source itself. The original is recycled only when a new
        // bitmap was made, so the caller must keep only the returned one.
        if (rotated != bitmap) bitmap.recycle()
        return rotated
    }
}
