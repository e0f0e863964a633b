/*
 * Opens one video's detail page from the VideoData passed under "data": it fills in the title,
 * time and URL text, then decodes a frame of the video off the main thread and sets it as the
 * cover.
 */
package com.fennotia.memorialtallpro.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.model.VideoData
import com.fennotia.memorialtallpro.util.BitmapUtils
import kotlinx.android.synthetic.main.activity_scrolling.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.uiThread

/**
 * One video's page, from the VideoData under "data": its title, date and address, and a cover
 * frame in the player area (nothing plays).
 */
class ScrollingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scrolling)
        // A missing or differently typed "data" extra makes this cast throw, so callers must pass
        // a VideoData.
        val data = intent.getSerializableExtra("data") as VideoData
        title_text.text = "视频"
        tittle_back.visibility = View.VISIBLE
        tittle_back.imageResource = R.drawable.icon_back_white_32
        tittle_back.onClick { finish() }
        video_title.text = data.title
        video_time.text = data.createTime
        // The intro line shows the video URL itself.
        video_intro.text = data.url
        // Fetching a frame from a network video blocks, so it runs in the background. Only setting
        // the bitmap is posted back to the UI thread.
        doAsync {
            val bitmap = BitmapUtils.getNetVideoBitmap(data.url!!)
            uiThread { video_cover.setImageBitmap(bitmap) }
        }
    }
}
