/*
 * Builds a pull-to-refresh list screen in code: a frame holding a SwipeRefreshLayout around a
 * RecyclerView, with a centered TitanicTextView loading label drawn over it. One overload lays the
 * list out as a single column and the other as a grid. Each layoutRecycler call creates fresh
 * views and points the shared properties at them. The refresh and load-more callbacks are stored
 * as tags on those views and read back when the gesture or scroll event fires. So the setters must
 * be called after building, and they only reach the most recent layout.
 */
package com.fennotia.memorialtallpro.view

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.util.Typefaces

import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.support.v4.swipeRefreshLayout
import org.jetbrains.anko.textColor
import java.lang.ref.WeakReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

@SuppressLint("StaticFieldLeak")
object SwipeRecyclerViewLoadUi {

    /**
     * The views of the layout built last, held weakly so that a destroyed screen can be collected.
     */
    private class Weak<T : Any> : ReadWriteProperty<Any, T> {
        private var ref: WeakReference<T>? = null
        /**
         * Reading a property before any layout is built, or after its view has been collected,
         * throws a NullPointerException from the !! operators.
         */
        override fun getValue(thisRef: Any, property: KProperty<*>): T = ref!!.get()!!
        override fun setValue(thisRef: Any, property: KProperty<*>, value: T) { ref = WeakReference(value) }
    }

    /**
     * Always refers to the views of the layout built last. If a second screen calls
     * layoutRecycler, these references move to its views and stop pointing at the first screen's.
     */
    var viewLoading: TitanicTextView by Weak()
    var swipeRefreshLayout: SwipeRefreshLayout by Weak()
    var recyclerView: RecyclerView by Weak()
    var linearLayoutManager: LinearLayoutManager by Weak()
    var gridLayoutManager: GridLayoutManager by Weak()


    /**
     * The listeners belong to the layout built last (its views keep them as tags), so each screen
     * that builds a layout gets its own.
     */
    public fun setOnRefreshClickListener(onRefreshListener: ((view: View?) -> Unit)) {
        // Stored under the view's own id so the refresh closure in layoutRecycler can look it up
        // when the gesture happens. Calling this again replaces the earlier listener.
        swipeRefreshLayout.setTag(R.id.id_2, onRefreshListener)
    }

    /**
     * The callback runs only when scrolling settles with the adapter's last item visible. It fires
     * again on every later idle state while the list stays at its end.
     */
    public fun setOnScrollLoadingClick(onScrollLoading: (() -> Unit)) {
        recyclerView.setTag(R.id.id_3, onScrollLoading)
    }

    /**
     * The loading label starts animating at once, and nothing here hides it. Showing and hiding
     * viewLoading is left to the caller.
     */
    public fun layoutRecycler(ctx: Context): View {
        return with(ctx) {
            frameLayout {
                id = R.id.id_1
                swipeRefreshLayout = swipeRefreshLayout {
                    id = R.id.id_2
                    onRefreshListener {
                        // The spinner is cleared before the callback runs, so it never stays
                        // visible while the caller reloads. A missing tag makes the safe call skip
                        // the invoke.
                        isRefreshing = false
                        (this@swipeRefreshLayout.getTag(R.id.id_2) as ((View?) -> Unit)?)?.invoke(this@swipeRefreshLayout)
                    }
                    recyclerView = recyclerView {
                        id = R.id.id_3
                        layoutManager = LinearLayoutManager(ctx)
                        linearLayoutManager = layoutManager as LinearLayoutManager
                        animation = AnimationUtils.makeInAnimation(ctx, true)

                        // Asks for more items once the list comes to rest on its last item
                        addOnScrollListener(object : RecyclerView.OnScrollListener() {
                            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                                super.onScrollStateChanged(recyclerView, newState)
                                // Example: with 20 items, if position 19 is the last visible one,
                                // then 19 + 1 equals itemCount and an IDLE state triggers the
                                // load-more callback.
                                val lastViewItem = (this@recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                                if (this@recyclerView.adapter != null) {
                                    if (lastViewItem + 1 == this@recyclerView.adapter.itemCount)
                                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                            (this@recyclerView.getTag(R.id.id_3) as (() -> Unit)?)?.invoke()
                                        }
                                }
                            }
                        })
                    }
                }.apply { layoutParams = FrameLayout.LayoutParams(matchParent, matchParent) }
                // The label is added after the SwipeRefreshLayout, so it is drawn on top of the
                // list, centered and wrap-sized.
                val loading = TitanicTextView(ctx).apply {
                    id = R.id.id_4
                    text = ctx.getString(R.string._loading)
                    textSize = 20f
                    textColor = ctx.resources.getColor(R.color.s212121)
                    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        gravity = Gravity.CENTER
                    }
                    animation = AnimationUtils.makeOutAnimation(ctx, true)
                    typeface = Typefaces.get(ctx, "Satisfy-Regular.ttf")
                }
                viewLoading = loading
                // Titanic.start is given the label before it is attached to the frame.
                Titanic.start(loading)
                addView(loading)
            }
        }
    }

    /**
     * Builds the same tree as the single-column overload, but uses a GridLayoutManager with
     * spanCount columns and a SpacesItemDecoration(1) between cells.
     */
    public fun layoutRecycler(ctx: Context, spanCount: Int): View {

        return with(ctx) {
            frameLayout {
                id = R.id.id_1
                swipeRefreshLayout = swipeRefreshLayout {
                    id = R.id.id_2
                    onRefreshListener {
                        isRefreshing = false
                        (this@swipeRefreshLayout.getTag(R.id.id_2) as ((View?) -> Unit)?)?.invoke(this@swipeRefreshLayout)
                    }
                    recyclerView = recyclerView {
                        id = R.id.id_3
                        layoutManager = GridLayoutManager(ctx, spanCount)
                        gridLayoutManager = layoutManager as GridLayoutManager
                        addItemDecoration(SpacesItemDecoration(1))
                         animation = AnimationUtils.makeInAnimation(ctx, true)
                        // Asks for more items once the grid comes to rest on its last item
                        addOnScrollListener(object : RecyclerView.OnScrollListener() {
                            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                                super.onScrollStateChanged(recyclerView, newState)
                                // The + 1 is folded in here. Example: with 10 items, if position 9
                                // is the last visible one, lastViewItem becomes 10, matches
                                // itemCount, and an IDLE state fires the callback.
                                val lastViewItem = (this@recyclerView.layoutManager as GridLayoutManager).findLastVisibleItemPosition() + 1
                                if (lastViewItem == this@recyclerView.adapter.itemCount) {
                                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                        (this@recyclerView.getTag(R.id.id_3) as (() -> Unit)?)?.invoke()
                                    }
                                }
                            }
                        })
                    }
                }.apply { layoutParams = FrameLayout.LayoutParams(matchParent, matchParent) }
                val loading = TitanicTextView(ctx).apply {
                    id = R.id.id_4
                    text = ctx.getString(R.string._loading)
                    textSize = 20f
                    textColor = ctx.resources.getColor(R.color.s212121)
                    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        gravity = Gravity.CENTER
                    }
                    animation = AnimationUtils.makeOutAnimation(ctx, true)
                    typeface = Typefaces.get(ctx, "Satisfy-Regular.ttf")
                }
                viewLoading = loading
                Titanic.start(loading)
                addView(loading)
            }
        }
    }

    /**
     * Replaces the grid's span lookup so each position takes transform(position) spans. For
     * example, returning spanCount for position 0 and 1 elsewhere gives a full-width first row.
     * Throws IllegalAccessException on a list built by the single-column overload, because its
     * layout manager is a LinearLayoutManager.
     */
    fun RecyclerView.applySpanSize(transform: (position: Int) -> Int) {
        val layoutManager = layoutManager as? GridLayoutManager ?: throw IllegalAccessException("Unsupported layout manager. Please use GridLayoutManager instead.")
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return transform(position)
            }
        }
    }

}
