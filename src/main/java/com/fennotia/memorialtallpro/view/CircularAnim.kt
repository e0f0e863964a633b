/*
 * Shows or hides a view with a circular reveal. show and hide only return a builder. go() starts
 * the animation, or, where one cannot run, sets the final visibility at once.
 */
package com.fennotia.memorialtallpro.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Build
import android.view.View
import android.view.ViewAnimationUtils

/** Shows or hides a view with a circle that grows from, or shrinks to, its centre. */
object CircularAnim {
    fun show(view: View) = VisibleBuilder(view, true)

    fun hide(view: View) = VisibleBuilder(view, false)

    class VisibleBuilder(private val view: View, private val show: Boolean) {
        fun go() {
            val end = if (show) View.VISIBLE else View.INVISIBLE
            // Circular reveal needs API 21. A detached or zero-width view is not animated either,
            // so the end state is applied directly.
            if (Build.VERSION.SDK_INT < 21 || !view.isAttachedToWindow || view.width == 0) {
                view.visibility = end
                return
            }
            // Half the diagonal reaches the corners from the centre. For example, 60x80 gives a
            // radius of 50.
            val radius = Math.hypot(view.width.toDouble(), view.height.toDouble()).toFloat() / 2
            val anim = ViewAnimationUtils.createCircularReveal(view, view.width / 2, view.height / 2,
                    if (show) 0f else radius, if (show) radius else 0f)
            // The view must be visible while it shrinks as well as while it grows. INVISIBLE is
            // set only when the animation ends.
            view.visibility = View.VISIBLE
            anim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.visibility = end
                }
            })
            anim.start()
        }
    }
}
