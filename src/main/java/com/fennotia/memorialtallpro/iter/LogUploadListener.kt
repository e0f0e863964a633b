/*
 * Logs every callback of an OkGo upload task under one tag: start, progress, finish and removal at
 * info level, and errors at error level.
 */
package com.fennotia.memorialtallpro.iter

import android.util.Log
import com.lzy.okgo.model.Progress
import com.lzy.okserver.upload.UploadListener

/** Writes every step of an upload task to the log. */
class LogUploadListener<T> : UploadListener<T>("LogUploadListener") {
    override fun onStart(progress: Progress?) {
        Log.i(TAG, "onStart: $progress")
    }

    override fun onProgress(progress: Progress?) {
        Log.i(TAG, "onProgress: $progress")
    }

    override fun onError(progress: Progress?) {
        Log.e(TAG, "onError: $progress")
    }

    override fun onFinish(t: T?, progress: Progress?) {
        Log.i(TAG, "onFinish: $t $progress")
    }

    override fun onRemove(progress: Progress?) {
        Log.i(TAG, "onRemove: $progress")
    }

    /**
     * This is the same string passed to UploadListener, so one filter catches every line.
     */
    private companion object {
        const val TAG = "LogUploadListener"
    }
}
