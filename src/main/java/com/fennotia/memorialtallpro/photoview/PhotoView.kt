/*
 * An ImageView with pinch, double-tap and drag zoom. PhotoView hands every drawable or size change
 * to PhotoViewAttacher, which refits the picture. The attacher keeps two matrices: a base
 * fit-centre matrix from the picture and view sizes, and a user matrix for zoom and pan. Each
 * change is clamped so the picture stays on screen, then the product of both matrices is set as
 * the view's image matrix. While zoomed in, the attacher keeps a scrolling parent from taking the
 * drag until the picture's edge is reached.
 */
package com.fennotia.memorialtallpro.photoview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageView

/**
 * An ImageView that fits its picture to the view and lets the user pinch or double-tap to zoom
 * and drag to pan; a single tap is a click. The zoom lives in [attacher].
 */
class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    /**
     * The ImageView constructor can call setImageDrawable, for an android:src, before this
     * initializer runs. That is why the property is nullable and called with ?. below.
     */
    var attacher: PhotoViewAttacher? = PhotoViewAttacher(this)

    /**
     * A new picture needs a new fit, which also drops the user's zoom.
     */
    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        attacher?.update()
    }

    /**
     * The fit depends on the view's size, so a resize refits the picture and resets the zoom too.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        attacher?.update()
    }
}

/** Zoom and pan for an ImageView: the picture's fit-centre matrix followed by the user's own. */
class PhotoViewAttacher(private val view: ImageView) : View.OnTouchListener {
    /**
     * baseMatrix fits the picture into the padded area. suppMatrix holds the user's zoom and pan
     * on top of it. drawMatrix is their product.
     */
    private val baseMatrix = Matrix()
    private val suppMatrix = Matrix()
    private val drawMatrix = Matrix()
    /**
     * rect and values are scratch objects reused on every call rather than allocated per touch
     * event.
     */
    private val rect = RectF()
    private val values = FloatArray(9)

    private val scaleDetector = ScaleGestureDetector(view.context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val factor = detector.scaleFactor
            // The total zoom is clamped to 1 through 3. For example, at 2.8 with factor 1.2 the
            // target is 3.36, clamped to 3, so the step is 3 / 2.8 ≈ 1.07 around the pinch focus.
            val target = (scale() * factor).coerceIn(MIN_SCALE, MAX_SCALE)
            zoomBy(target / scale(), detector.focusX, detector.focusY)
            return true
        }
    })

    private val gestureDetector = GestureDetector(view.context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            // A drag is ignored while a pinch is in progress, so two-finger moves only zoom.
            if (scaleDetector.isInProgress) return false
            // dx and dy are the distance scrolled since the last event, opposite to the finger's
            // movement, so they are negated to make the picture follow the finger.
            suppMatrix.postTranslate(-dx, -dy)
            apply()
            // While zoomed in and not yet at the edge in the drag's direction, the parent may not
            // intercept. At scale 1 or at the edge, it can take the swipe.
            view.parent?.requestDisallowInterceptTouchEvent(scale() > MIN_SCALE && !atHorizontalEdge(dx))
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // A double tap toggles the zoom: when zoomed in it returns to 1, otherwise it goes to
            // 2.5 around the tap point. For example, scale 1 gives factor 2.5 and scale 2 gives
            // factor 0.5.
            zoomBy((if (scale() > MIN_SCALE) MIN_SCALE else DOUBLE_TAP_SCALE) / scale(), e.x, e.y)
            return true
        }

        // Only a tap that is not part of a double tap counts as a click.
        override fun onSingleTapConfirmed(e: MotionEvent) = view.performClick()
    })

    init {
        // The image matrix is used only with scale type MATRIX.
        view.scaleType = ImageView.ScaleType.MATRIX
        view.setOnTouchListener(this)
    }

    /** Replaces the user's zoom and pan, e.g. with an identity matrix to show the whole picture. */
    fun setDisplayMatrix(matrix: Matrix): Boolean {
        // The new matrix is still clamped by apply(), so a pan too far off screen is pulled back.
        // The method always returns true.
        suppMatrix.set(matrix)
        apply()
        return true
    }

    /** Fits the picture to the view again after the picture or the view's size changed. */
    fun update() {
        val d = view.drawable
        // Padding is excluded, so the picture fits inside the content area.
        val w = view.width - view.paddingLeft - view.paddingRight
        val h = view.height - view.paddingTop - view.paddingBottom
        baseMatrix.reset()
        // With no drawable, a picture of zero size or a view not yet laid out, the base matrix
        // stays identity.
        if (d != null && d.intrinsicWidth > 0 && d.intrinsicHeight > 0 && w > 0 && h > 0) {
            baseMatrix.setRectToRect(RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()),
                    RectF(0f, 0f, w.toFloat(), h.toFloat()), Matrix.ScaleToFit.CENTER)
        }
        // Every refit drops the user's zoom and pan.
        suppMatrix.reset()
        apply()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // At the start of a gesture the parent is blocked only when already zoomed in, so a swipe
        // on an unzoomed picture can reach the parent.
        if (event.actionMasked == MotionEvent.ACTION_DOWN) v.parent?.requestDisallowInterceptTouchEvent(scale() > MIN_SCALE)
        // Both detectors see every event. Returning true keeps the whole event stream coming to
        // this view.
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        return true
    }

    /**
     * This is the x scale of the user matrix alone, so 1 means fitted and 3 means three times the
     * fitted size.
     */
    private fun scale(): Float {
        suppMatrix.getValues(values)
        return values[Matrix.MSCALE_X]
    }

    private fun zoomBy(factor: Float, focusX: Float, focusY: Float) {
        suppMatrix.postScale(factor, factor, focusX, focusY)
        apply()
    }

    /**
     * dx < 0 is a drag to the right, which is at the edge when the picture's left edge is already
     * visible; dx > 0 is the mirror case on the right. With no drawable this gives true, so the
     * parent can take the drag.
     */
    private fun atHorizontalEdge(dx: Float) = displayRect()?.let {
        (dx < 0 && it.left >= 0f) || (dx > 0 && it.right <= view.width - view.paddingRight - view.paddingLeft)
    } ?: true

    /**
     * The returned rect is the shared scratch object and is overwritten by the next call.
     */
    private fun displayRect(): RectF? {
        val d = view.drawable ?: return null
        rect.set(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        drawMatrix.set(baseMatrix)
        drawMatrix.postConcat(suppMatrix)
        drawMatrix.mapRect(rect)
        return rect
    }

    /** Keeps the picture on screen (centred along an axis where it is smaller) and shows it. */
    private fun apply() {
        // Each axis is corrected on its own. In a 1000 px wide area, a picture 800 wide at left 50
        // moves by (1000 - 800) / 2 - 50 = 50 to centre. One 2000 wide at left 30 moves by -30.
        // One 2000 wide with its right at 800 moves by 200.
        displayRect()?.let {
            val w = (view.width - view.paddingLeft - view.paddingRight).toFloat()
            val h = (view.height - view.paddingTop - view.paddingBottom).toFloat()
            val dx = when {
                it.width() <= w -> (w - it.width()) / 2 - it.left
                it.left > 0 -> -it.left
                it.right < w -> w - it.right
                else -> 0f
            }
            val dy = when {
                it.height() <= h -> (h - it.height()) / 2 - it.top
                it.top > 0 -> -it.top
                it.bottom < h -> h - it.bottom
                else -> 0f
            }
            suppMatrix.postTranslate(dx, dy)
        }
        // The product is rebuilt after the correction, so the view shows the clamped position.
        drawMatrix.set(baseMatrix)
        drawMatrix.postConcat(suppMatrix)
        view.imageMatrix = drawMatrix
    }

    private companion object {
        /**
         * Scale 1 is the fitted size, so the picture can never be zoomed out below a full fit.
         */
        const val MIN_SCALE = 1f
        const val DOUBLE_TAP_SCALE = 2.5f
        const val MAX_SCALE = 3f
    }
}
