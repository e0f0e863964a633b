package com.fennotia.memorialtallpro.htmltextview

import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.util.Log
import android.widget.TextView
import java.net.URL

/**
 * Fetches the pictures of an HTML text over HTTP(S) in the background. Each picture first takes
 * no room; once it has arrived it is scaled down to the view's width if wider and the text is laid
 * out again.
 */
class HtmlHttpImageGetter(private val textView: TextView?) : Html.ImageGetter {
    override fun getDrawable(source: String): Drawable {
        val holder = PictureHolder()
        val view = textView ?: return holder
        Thread {
            val bitmap = try {
                URL(source).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                Log.e("HtmlHttpImageGetter", "no picture from $source: ${e.message}")
                null
            }
            if (bitmap != null) view.post {
                val picture = BitmapDrawable(view.resources, bitmap)
                val room = view.width - view.paddingLeft - view.paddingRight
                val scale = if (room in 1 until picture.intrinsicWidth) room.toFloat() / picture.intrinsicWidth else 1f
                val w = (picture.intrinsicWidth * scale).toInt()
                val h = (picture.intrinsicHeight * scale).toInt()
                picture.setBounds(0, 0, w, h)
                holder.picture = picture
                holder.setBounds(0, 0, w, h)
                view.text = view.text
            }
        }.start()
        return holder
    }

    /** Stands in the text for a picture until it arrives, then draws it. */
    private class PictureHolder : Drawable() {
        var picture: Drawable? = null

        override fun draw(canvas: Canvas) {
            picture?.draw(canvas)
        }

        override fun setAlpha(alpha: Int) {}

        override fun setColorFilter(colorFilter: ColorFilter?) {}

        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }
}
