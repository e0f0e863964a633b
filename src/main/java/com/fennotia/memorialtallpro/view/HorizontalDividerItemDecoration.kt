/*
 * Reserves and paints a divider strip under list rows. getItemOffsets adds size pixels under every
 * row except the adapter's last. onDraw paints the divider into that strip beneath the rows. Both
 * use isLast, so space and painting agree. The Builder collects drawable, thickness and margins,
 * and falls back to a light grey line.
 */
package com.fennotia.memorialtallpro.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.View

/** A horizontal line under every row of a vertical list but the last, inset by the margins. */
class HorizontalDividerItemDecoration private constructor(
        private val divider: Drawable, private val size: Int, private val leftMargin: Int, private val rightMargin: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only the bottom offset is set. The last row keeps the zero offsets it is handed.
        if (!isLast(view, parent, state)) outRect.set(0, 0, 0, size)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft + leftMargin
        // The line spans the list's padded width minus the margins. For example, width 1080,
        // padding 0 and margins 32 and 16 give 32 to 1064.
        val right = parent.width - parent.paddingRight - rightMargin
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isLast(child, parent, state)) continue
            // Adding bottomMargin and translationY keeps the line under its row while the row
            // moves in an animation.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin + child.translationY.toInt()
            divider.setBounds(left, top, right, top + size)
            divider.draw(c)
        }
    }

    /**
     * Compares the child's adapter position with the last index of state.itemCount. Rows beyond
     * the last keep their divider.
     */
    private fun isLast(view: View, parent: RecyclerView, state: RecyclerView.State) =
            parent.getChildAdapterPosition(view) == state.itemCount - 1

    class Builder(private val context: Context) {
        private var drawable: Drawable? = null
        /**
         * Default thickness is one pixel.
         */
        private var size = 1
        private var leftMargin = 0
        private var rightMargin = 0

        /** The theme's list divider (a light grey line where the theme has none). */
        fun drawable() = apply {
            // Reads android:listDivider from the context's theme. The typed array is recycled once
            // the drawable has been taken.
            val a = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider))
            drawable = a.getDrawable(0) ?: ColorDrawable(Color.LTGRAY)
            a.recycle()
        }

        fun drawable(drawable: Drawable) = apply { this.drawable = drawable }

        fun size(size: Int) = apply { this.size = size }

        fun margin(leftMargin: Int, rightMargin: Int) = apply {
            this.leftMargin = leftMargin
            this.rightMargin = rightMargin
        }

        /**
         * Without a drawable call, a light grey ColorDrawable is used as well.
         */
        fun build() = HorizontalDividerItemDecoration(drawable ?: ColorDrawable(Color.LTGRAY), size, leftMargin, rightMargin)
    }
}
