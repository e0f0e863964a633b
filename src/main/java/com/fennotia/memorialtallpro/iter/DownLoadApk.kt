package com.fennotia.memorialtallpro.iter

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Build
import android.preference.PreferenceManager
import java.io.File

/**
 * Downloads a new version of the app with the system download manager and installs it. The id of
 * the download is kept in the default preferences under "extra_download_id", where UpdateApk
 * finds it on the next check.
 */
object DownLoadApk {
    const val DOWNLOAD_ID = "extra_download_id"

    fun download(context: Context, url: String, title: String, appName: String) {
        val id = FileDownloadManager.getInstance(context).startDownload(url, title, appName, appName)
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(DOWNLOAD_ID, id).apply()
    }

    fun getApkInfo(context: Context, path: String?): PackageInfo? =
            path?.let { context.packageManager.getPackageArchiveInfo(it, 0) }

    /** True when the package file is this app in a newer version than the one installed. */
    @Suppress("DEPRECATION")
    fun compare(apkInfo: PackageInfo?, context: Context): Boolean {
        if (apkInfo == null || apkInfo.packageName != context.packageName) return false
        return apkInfo.versionCode > context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    }

    /** Opens the system installer on the downloaded package file. */
    fun startInstall(context: Context, path: String?) {
        if (path == null) return
        val uri = if (Build.VERSION.SDK_INT >= 24) {
            val id = PreferenceManager.getDefaultSharedPreferences(context).getLong(DOWNLOAD_ID, -1)
            FileDownloadManager.getInstance(context).getDownloadUri(id) ?: return
        } else Uri.fromFile(File(path))
        context.startActivity(Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }
}
