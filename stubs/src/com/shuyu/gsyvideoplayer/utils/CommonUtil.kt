// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): screen helpers.
package com.shuyu.gsyvideoplayer.utils

import android.content.Context

object CommonUtil {
    fun getScreenHeight(context: Context) = context.resources.displayMetrics.heightPixels

    fun dip2px(context: Context, dpValue: Float) = (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
}
