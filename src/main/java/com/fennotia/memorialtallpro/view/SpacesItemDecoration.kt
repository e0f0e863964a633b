package com.fennotia.memorialtallpro.view

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/** The same gap, in pixels, on every side of every item. */
class SpacesItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(space, space, space, space)
    }
}
