package com.fennotia.memorialtallpro.video

import android.support.v7.widget.RecyclerView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * Auto-play for a list of videos: when the list comes to rest, the first row whose player (the
 * view with id playId) has its centre between rangeTop and rangeBottom on screen starts playing;
 * the playing video stops when its row scrolls out of sight or no row is in range.
 */
class ScrollCalculatorHelper(private val playId: Int, private val rangeTop: Int, private val rangeBottom: Int) {
    private var playPosition = -1

    fun onScrollStateChanged(view: RecyclerView, scrollState: Int) {
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) playVideo(view)
    }

    fun onScroll(view: RecyclerView, firstVisibleItem: Int, lastVisibleItem: Int, visibleItemCount: Int) {
        if (playPosition >= 0 && playPosition !in firstVisibleItem..lastVisibleItem) stop()
    }

    private fun playVideo(view: RecyclerView) {
        val location = IntArray(2)
        for (i in 0 until view.childCount) {
            val child = view.getChildAt(i)
            val player = child.findViewById<StandardGSYVideoPlayer>(playId) ?: continue
            player.getLocationOnScreen(location)
            if (location[1] + player.height / 2 in rangeTop..rangeBottom) {
                val position = view.getChildAdapterPosition(child)
                if (position != playPosition) {
                    stop()
                    playPosition = position
                    player.startPlayLogic()
                }
                return
            }
        }
        stop()
    }

    private fun stop() {
        if (playPosition < 0) return
        GSYVideoManager.releaseAllVideos()
        playPosition = -1
    }
}
