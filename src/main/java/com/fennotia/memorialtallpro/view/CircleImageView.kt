/*
 * Clips an image view's drawing to a circle. onSizeChanged rebuilds the circle path from the size
 * minus padding, and onDraw clips the canvas to that path around the normal drawing.
 */
package com.fennotia.memorialtallpro.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

/** An ImageView whose picture is cut to the largest circle that fits in it (used for avatars). */
class CircleImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private val clip = Path()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val cw = w - paddingLeft - paddingRight
        val ch = h - paddingTop - paddingBottom
        clip.reset()
        // The centre is the middle of the padded box and the radius is half its shorter side. For
        // example, 100x60 with no padding gives centre (50, 30) and radius 30.
        clip.addCircle(paddingLeft + cw / 2f, paddingTop + ch / 2f, Math.min(cw, ch) / 2f, Path.Direction.CW)
    }

    override fun onDraw(canvas: Canvas) {
        // Before the first size change the path is empty, and clipping to it would draw nothing,
        // so drawing stays unclipped.
        if (clip.isEmpty) return super.onDraw(canvas)
        val saved = canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restoreToCount(saved)
    }
}
