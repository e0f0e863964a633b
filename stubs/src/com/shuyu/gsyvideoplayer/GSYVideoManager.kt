// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): the shared player manager; nothing plays, so there is no full-screen window.
package com.shuyu.gsyvideoplayer

import android.content.Context

object GSYVideoManager {
    fun backFromWindowFull(context: Context) = false

    fun onPause() {}

    fun onResume() {}

    fun releaseAllVideos() {}
}
