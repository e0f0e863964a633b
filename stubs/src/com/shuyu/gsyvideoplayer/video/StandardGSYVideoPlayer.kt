// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): the player view, a plain frame for the cover; nothing plays.
package com.shuyu.gsyvideoplayer.video

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class StandardGSYVideoPlayer(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun startPlayLogic() {}
}
