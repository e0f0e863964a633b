/*
 * Runs a 60-second resend countdown on the given TextView from construction, then re-enables it
 * and restores its label.
 */
package com.fennotia.memorialtallpro.util

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.widget.TextView

class RegisterMs(private val textView: TextView) {
    private val timer: CountDownTimer

    init {
        timer = object : CountDownTimer((1000 * 60).toLong(), 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 59500 ms left shows 59.
                textView.text = (millisUntilFinished / 1000).toString() + "秒后可重发"
            }

            override fun onFinish() {
                textView.isEnabled = true
                textView.text = "获取验证码"
            }
        }
        timer.start()
    }
}
