package com.fennotia.memorialtallpro.util

import android.os.Handler
import android.os.Looper
import java.util.Timer
import java.util.TimerTask

/**
 * Runs [refresh] on the main thread every 10 ms once started, as FieldHisAdapter's own countdown
 * does; further start calls while it runs are ignored.
 */
class CountDownTimeUtil(private val refresh: Runnable) {
    private val handler = Handler(Looper.getMainLooper())
    private var timer: Timer? = null

    fun startRefreshTime() {
        if (timer != null) return
        timer = Timer(true).apply {
            schedule(object : TimerTask() {
                override fun run() {
                    handler.post(refresh)
                }
            }, 0, 10)
        }
    }
}
