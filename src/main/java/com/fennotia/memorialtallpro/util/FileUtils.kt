package com.fennotia.memorialtallpro.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FileUtils {
    /** Root of the shared storage, without a trailing slash. */
    fun getRootFilePath(): String = Environment.getExternalStorageDirectory().absolutePath

    fun createDirectory(path: String): Boolean = File(path).let { it.isDirectory || it.mkdirs() }

    /** A new empty JPEG file for the camera to write to; throws IOException when none can be made. */
    fun createTmpFile(context: Context): File {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.cacheDir
        dir.mkdirs()
        val stamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(Date())
        return File.createTempFile("JPEG_${stamp}_", ".jpg", dir)
    }

    /** The file system path behind a file: or content: URI (or a bare path); null when there is none. */
    fun getRealFilePath(context: Context, uri: Uri): String? = when (uri.scheme) {
        null, ContentResolver.SCHEME_FILE -> uri.path
        ContentResolver.SCHEME_CONTENT -> context.contentResolver
                .query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                    val column = it.getColumnIndex(MediaStore.MediaColumns.DATA)
                    if (column >= 0 && it.moveToFirst()) it.getString(column) else null
                }
        else -> null
    }
}
