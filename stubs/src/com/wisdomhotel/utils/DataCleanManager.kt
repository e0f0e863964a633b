// Stand-in for com.wisdomhotel.utils: cache sizes and cleaning.
package com.wisdomhotel.utils

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

object DataCleanManager {
    fun cleanInternalCache(context: Context) {
        deleteContents(context.cacheDir)
    }

    fun cleanExternalCache(context: Context) {
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) deleteContents(context.externalCacheDir)
    }

    /** Deletes everything under filePath, and filePath itself too when deleteThisPath. */
    fun deleteFolderFile(filePath: String, deleteThisPath: Boolean) {
        if (filePath.isEmpty()) return
        val file = File(filePath)
        deleteContents(file)
        if (deleteThisPath) file.delete()
    }

    fun getFolderSize(file: File?): Long = when {
        file == null -> 0L
        file.isDirectory -> file.listFiles().orEmpty().fold(0L) { sum, f -> sum + getFolderSize(f) }
        else -> file.length()
    }

    fun getFormatSize(size: Long): String {
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        var value = size.toDouble()
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return if (unit == 0) "${size}B" else BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[unit]
    }

    private fun deleteContents(dir: File?) {
        dir?.listFiles()?.forEach { if (it.isDirectory) deleteFolderFile(it.path, true) else it.delete() }
    }
}
