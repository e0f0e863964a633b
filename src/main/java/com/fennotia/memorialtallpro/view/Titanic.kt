package com.fennotia.memorialtallpro.view

import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator

/**
 * The loading animation of a [TitanicTextView]: water waves through the text while its level
 * rises from the bottom to the top every ten seconds. One view animates at a time.
 */
object Titanic {
    private var animator: ValueAnimator? = null
    private var view: TitanicTextView? = null

    fun start(textView: TitanicTextView) {
        cancel()
        view = textView
        textView.sinking = true
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 10000
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                textView.level = it.animatedFraction
                textView.phase = it.animatedFraction * 10 % 1
                textView.invalidate()
            }
            start()
        }
    }

    fun cancel() {
        animator?.cancel()
        animator = null
        view?.let {
            it.sinking = false
            it.invalidate()
        }
        view = null
    }
}
