package com.fennotia.memorialtallpro.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * The "loading / no more" footer of a list: a small spinner and a line of text. The parts of the
 * footer made last are kept in [progress] and [footText] for the list to update.
 */
object FootView {
    lateinit var progress: ProgressBar
    lateinit var footText: TextView

    fun creatFootView(context: Context): View {
        val density = context.resources.displayMetrics.density
        val pad = (10 * density).toInt()
        progress = ProgressBar(context).apply {
            layoutParams = LinearLayout.LayoutParams((24 * density).toInt(), (24 * density).toInt())
        }
        footText = TextView(context).apply {
            text = "正在加载中..."
            setPadding(pad, 0, 0, 0)
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            setPadding(pad, pad, pad, pad)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(progress)
            addView(footText)
        }
    }
}
