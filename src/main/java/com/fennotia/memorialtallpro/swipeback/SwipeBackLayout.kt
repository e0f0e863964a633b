package com.fennotia.memorialtallpro.swipeback

import android.app.Activity
import android.content.Context
import android.support.v4.view.ViewCompat
import android.support.v4.widget.ViewDragHelper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Wraps an activity's content; dragging it in from the left edge slides it to the right and, once
 * it has left the screen, finishes the activity. A release short of a third of the width (and
 * without a rightward fling) springs it back.
 */
class SwipeBackLayout(context: Context) : FrameLayout(context) {
    companion object {
        const val EDGE_LEFT = ViewDragHelper.EDGE_LEFT
        private const val FINISH_FRACTION = 0.3f
    }

    private var activity: Activity? = null
    private var edges = EDGE_LEFT
    private var fraction = 0f
    private val dragHelper: ViewDragHelper = ViewDragHelper.create(this, DragCallback())

    init {
        dragHelper.setEdgeTrackingEnabled(edges)
    }

    /** Edge flags (only [EDGE_LEFT] slides the screen away); 0 turns swiping off. */
    fun setEdgeTrackingEnabled(edgeFlags: Int) {
        edges = edgeFlags
        dragHelper.setEdgeTrackingEnabled(edgeFlags)
    }

    /** Moves the window's content into this layout and puts this layout in its place. */
    fun attachToActivity(activity: Activity) {
        if (this.activity != null) return
        this.activity = activity
        val decor = activity.window.decorView as ViewGroup
        val content = decor.getChildAt(0)
        decor.removeView(content)
        addView(content)
        decor.addView(this)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
            edges and EDGE_LEFT != 0 && dragHelper.shouldInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (edges and EDGE_LEFT == 0) return super.onTouchEvent(event)
        dragHelper.processTouchEvent(event)
        return true
    }

    override fun computeScroll() {
        if (dragHelper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this)
    }

    private inner class DragCallback : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int) = dragHelper.isEdgeTouched(EDGE_LEFT, pointerId)

        override fun getViewHorizontalDragRange(child: View) = 1

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int) = left.coerceIn(0, width)

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            fraction = left.toFloat() / width
            val host = activity
            if (fraction >= 1f && host != null && !host.isFinishing) {
                host.finish()
                host.overridePendingTransition(0, 0)
            }
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            dragHelper.settleCapturedViewAt(if (xvel > 0 || fraction > FINISH_FRACTION) width else 0, 0)
            invalidate()
        }
    }
}
