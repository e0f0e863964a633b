/*
 * Checks for a newer app version and leads the user to install or download it. Callers enter
 * through requestPermissionAndDownloadFile, which first ensures storage write permission. With
 * autoUpdate set, it looks up a previously stored download and offers to install that file;
 * otherwise it asks the server for version data. The object keeps the last download id, path and
 * file in fields shared across calls, which the install dialog's button callback reads later.
 */
package com.fennotia.memorialtallpro.iter

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.preference.PreferenceManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.util.Log
import android.widget.Toast

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.activity.MainActivity
import com.fennotia.memorialtallpro.constants.Constants
import com.fennotia.memorialtallpro.constants.HttpResponsCode
import com.fennotia.memorialtallpro.model.ObjectBean
import com.fennotia.memorialtallpro.model.VersionBean
import com.fennotia.memorialtallpro.util.FileUtils
import com.fennotia.memorialtallpro.util.ToolUtils
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.util.ZDevStringUtils

import java.io.File

import org.jetbrains.anko.alert

object UpdateApk {
    /**
     * Overwritten from preferences on every autoUpdate run, so the initial 1 is used only before
     * that happens.
     */
    private var downId: Long = 1
    private var fp: String? = null
    private var file: File? = null

    /**
     * When permission is missing, this only requests it and returns without checking for updates.
     * In that case context must be an Activity, or the cast throws.
     */
    fun requestPermissionAndDownloadFile(context: Context, requestPermission: Int, autoUpdate: Boolean) {
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(context as Activity, android.Manifest.permission
                            .WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(context, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), requestPermission)
            } else {
                ActivityCompat.requestPermissions(context, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), requestPermission)
            }
        } else {
            //执行下载apk的操作
            updateApk(context, autoUpdate)
        }

    }

    private fun updateApk(context: Context, autoUpdate: Boolean) {
        // Creates the cache directory before any download path is used.
        FileUtils.createDirectory(Constants.LOCAL_SDCARD_IMAGCACHE_FILE_PATH)
        if (autoUpdate) {
            // Reads the stored download id, which is -1 when none was saved.
            downId = PreferenceManager.getDefaultSharedPreferences(context).getLong(DownLoadApk.DOWNLOAD_ID, -1)
            val downloadUri = FileDownloadManager.getInstance(context).getDownloadUri(downId)
            if (downloadUri != null) {
                fp = FileUtils.getRealFilePath(context, downloadUri)
                file = File(fp!!)
                // If the stored download's file is missing, no dialog appears and this branch
                // makes no version check.
                if (file != null && file!!.exists())
                    context.alert {
                        setTitle("提示")
                        setMessage("安装包已下载，立即安装？")
                        positiveButton("确认") {
                            // Installs only when compare accepts the apk's info for this context.
                            // Otherwise it removes the stored download entry by its id.
                            if (DownLoadApk.compare(DownLoadApk.getApkInfo(context, fp), context)) {
                                DownLoadApk.startInstall(context, fp)
                            } else {
                                FileDownloadManager.getInstance(context).downloadManager!!.remove(downId)
                            }
                        }
                        negativeButton("取消") {

                        }
                    }.show()
            } else {
                checkEdUp(context)
            }
        } else {
            checkEdUp(context)
        }

    }


    /**
     * 检测版本更新
     */
    private fun checkEdUp(context: Context) {
        // Tagging the request with context lets OkGo cancel it by that tag.
        OkGo.post<String>(Constants.HttpUrl.URL_UPDATE).tag(context).execute(object : StringCallback() {
            override fun onError(response: Response<String>?) {
                super.onError(response)
                try {
                    // Logging failures are swallowed so the error callback never throws.
                    Log.e("wisdomHotelError", response?.message())
                } catch (e: Exception) {
                }
            }

            override fun onSuccess(response: Response<String>?) {
                val res: String = response!!.body()
                // Responses that are empty or not JSON are ignored without any message.
                if (ZDevStringUtils.isNoEmptyAndIsJson(res)) {
                    val httpResponseBean = ZDevBeanUtils.json2Bean(res, ObjectBean::class.java)
                    if (httpResponseBean.header?.state == HttpResponsCode.SUCCESS) {
                        // The same body is parsed a second time as VersionBean to read the version
                        // fields.
                        val versionInfoBean = ZDevBeanUtils.json2Bean(res, VersionBean::class.java)

                        // For example, a server versionCode of 12 against an installed "11" shows
                        // the dialog. A missing versionCode throws, and so does a non-numeric
                        // local code.
                        if (versionInfoBean.data?.versionCode!! > Integer.valueOf(ToolUtils.getVersionCode(context, "versionCode"))) {
                            context.alert {
                                setTitle("更新提示")
                                setMessage("检测到最新版本 v" + versionInfoBean.data!!.versionName + "\n" + versionInfoBean.data!!.content)
                                positiveButton("立即更新") {
                                    val downloadUrl = versionInfoBean.data!!.downloadUrl
                                    if (downloadUrl != null)
                                        // For example, versionName "2.1" saves the file as
                                        // wisdomHotel2.1.apk; a null URL does nothing.
                                        DownLoadApk.download(context, downloadUrl, "wisdomHotel", "wisdomHotel" + versionInfoBean.data!!.versionName + ".apk")
                                }
                            }.show()
                        } else {
                            // This compares the exact runtime class, so the toast is skipped for
                            // MainActivity itself but still shown for its subclasses.
                            if (context.javaClass != MainActivity::class.java) {
                                Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show()
                            }
                        }
                    } else {
                        if (context.javaClass != MainActivity::class.java) {
                            Toast.makeText(context, "版本检测失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        })
    }


}
