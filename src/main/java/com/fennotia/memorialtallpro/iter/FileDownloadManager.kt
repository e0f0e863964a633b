/*
 * Wraps the platform DownloadManager in one process-wide instance. startDownload queues a
 * Wi-Fi-only download into the app's external Downloads folder and returns the download ID. The
 * other methods take that ID back to query the downloaded file's URI, its local path or its
 * status, so callers must keep the returned ID.
 */
package com.fennotia.memorialtallpro.iter

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment

class FileDownloadManager private constructor(private val context: Context) {
    val downloadManager: DownloadManager? = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        var instance: FileDownloadManager? = null
        /**
         * The field is checked once outside the lock and again inside it, so only one thread
         * creates the instance. The context from the first call is the one kept, and later
         * arguments are ignored.
         */
        fun getInstance(c: Context): FileDownloadManager {
            if (instance == null) {
                synchronized(FileDownloadManager::class) {
                    if (instance == null) {
                        instance = FileDownloadManager(c)
                    }
                }
            }
            return instance!!
        }
    }

    fun startDownload(uri: String, title: String, description: String, appName: String):Long{
        val request = DownloadManager.Request(Uri.parse(uri))
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // appName is used as the file name inside the app-specific external Downloads directory.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, appName)
        request.setTitle(title)
        request.setDescription(description)
        return downloadManager?.enqueue(request)!!
    }

    @SuppressLint("Range")
    private fun getDownloadPath(downloadId: Long): String? {
        val query = DownloadManager.Query().setFilterById(downloadId)
        val cursor = downloadManager?.query(query)
        cursor?.use {
            // Filtering by a single ID gives at most one row, so only the first row is read.
            if (it.moveToFirst()) {
                val localUri = it.getString(it.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))
                return localUri
            }
        }
        return null
    }

    fun getDownloadUri(downloadId: Long):Uri?{
        return downloadManager?.getUriForDownloadedFile(downloadId)
    }

    @SuppressLint("Range")
    fun getDownloadStatus(downloadId: Long): Int {
        val query = DownloadManager.Query().setFilterById(downloadId)
        val cursor = downloadManager?.query(query)
        cursor?.use {
            if (it.moveToFirst()) {
                return it.getInt(it.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
            }
        }
        // -1 means no row matched the ID; no DownloadManager STATUS_ constant has this value.
        return -1
    }
}
