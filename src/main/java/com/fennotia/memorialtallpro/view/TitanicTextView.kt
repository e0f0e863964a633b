package com.fennotia.memorialtallpro.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * Text that fills with waving water while [Titanic] animates it: below the water line the glyphs
 * have the full text colour, above it a faint one.
 */
class TitanicTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    /** Whether the water is shown; set by [Titanic]. */
    var sinking = false
    /** Water level from 0 (bottom) to 1 (top) and the wave's phase from 0 to 1; set by [Titanic]. */
    var level = 0f
    var phase = 0f

    private var shader: BitmapShader? = null
    private var shaderKey = ""
    private var waveWidth = 1
    private val shaderMatrix = Matrix()

    override fun onDraw(canvas: Canvas) {
        val water = if (sinking && width > 0 && height > 0) waterShader() else null
        if (water != null) {
            shaderMatrix.setTranslate(phase * waveWidth, -level * height)
            water.setLocalMatrix(shaderMatrix)
        }
        paint.shader = water
        super.onDraw(canvas)
    }

    /** A tile one wave long and twice the view's height; the wave crest line lies at mid-height. */
    private fun waterShader(): BitmapShader {
        val key = "$width,$height,$currentTextColor"
        shader?.let { if (key == shaderKey) return it }
        waveWidth = Math.max(2, (textSize * 2).toInt())
        val amplitude = Math.max(1f, height / 12f)
        val bitmap = Bitmap.createBitmap(waveWidth, height * 2, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val color = currentTextColor
        canvas.drawColor(Color.argb(Color.alpha(color) / 3, Color.red(color), Color.green(color), Color.blue(color)))
        val wave = Path().apply {
            moveTo(0f, height.toFloat())
            for (x in 0..waveWidth) lineTo(x.toFloat(), height + amplitude * Math.sin(2 * Math.PI * x / waveWidth).toFloat())
            lineTo(waveWidth.toFloat(), height * 2f)
            lineTo(0f, height * 2f)
            close()
        }
        canvas.drawPath(wave, Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color })
        shaderKey = key
        return BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP).also { shader = it }
    }
}
