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

@SuppressLint("StaticFieldLeak")
object SwipeRecyclerViewLoadUi {

    /**
     * Shared by both layouts; setting a listener replaces the previous one for every layout built
     * by this object.
     */
    private var onRefresh: ((view: View?) -> Unit)? = null
    private var onScrollLoader: (() -> Unit)? = null

    lateinit var viewLoading: TitanicTextView
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var gridLayoutManager: GridLayoutManager


    public fun setOnRefreshClickListener(onRefreshListener: ((view: View?) -> Unit)) {
        onRefresh = onRefreshListener
    }

    public fun setOnScrollLoadingClick(onScrollLoading: (() -> Unit)) {
        onScrollLoader = onScrollLoading
    }

    public fun layoutRecycler(ctx: Context): View {
        return with(ctx) {
            frameLayout {
                id = R.id.id_1
                swipeRefreshLayout = swipeRefreshLayout {
                    id = R.id.id_2
                    onRefreshListener {
                        // Clears the spinner before calling the listener, so a callback that
                        // starts a reload must show its own progress indicator.
                        isRefreshing = false
                        onRefresh?.invoke(this@swipeRefreshLayout)
                    }
                    recyclerView = recyclerView {
                        id = R.id.id_3
                        linearLayoutManager = LinearLayoutManager(ctx)
                        layoutManager = linearLayoutManager
                        animation = AnimationUtils.makeInAnimation(ctx, true)

                        // Asks for more items once the list comes to rest on its last item
                        addOnScrollListener(object : RecyclerView.OnScrollListener() {
                            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                                super.onScrollStateChanged(recyclerView, newState)
                                // Position is zero-based: with 20 items the last one is 19, so 19
                                // + 1 == 20 triggers loading. An empty list gives -1 + 1 == 0,
                                // which also matches.
                                val lastViewItem = linearLayoutManager.findLastVisibleItemPosition()
                                if (this@recyclerView.adapter != null) {
                                    if (lastViewItem + 1 == this@recyclerView.adapter.itemCount)
                                        // Only fires when scrolling stops, so one fling past the
                                        // end asks once rather than on every frame.
                                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                            if (onScrollLoader != null) onScrollLoader?.invoke()
                                        }
                                }
                            }
                        })
                    }
                }.apply { layoutParams = FrameLayout.LayoutParams(matchParent, matchParent) }
                viewLoading = TitanicTextView(ctx).apply {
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
                // Starts the loading animation before the view is attached; callers hide or remove
                // viewLoading themselves once data arrives.
                Titanic.start(viewLoading)
                // Added after the refresh layout, so it is drawn on top of the list, centered.
                addView(viewLoading)
            }
        }
    }

    /**
     * Grid variant: same structure and ids as the list layout, with spanCount columns and item
     * spacing.
     */
    public fun layoutRecycler(ctx: Context, spanCount: Int): View {

        return with(ctx) {
            frameLayout {
                id = R.id.id_1
                swipeRefreshLayout = swipeRefreshLayout {
                    id = R.id.id_2
                    onRefreshListener {
                        isRefreshing = false
                        onRefresh?.invoke(this@swipeRefreshLayout)
                    }
                    recyclerView = recyclerView {
                        id = R.id.id_3
                        gridLayoutManager = GridLayoutManager(ctx, spanCount)
                        layoutManager = gridLayoutManager
                        addItemDecoration(SpacesItemDecoration(1))
                         animation = AnimationUtils.makeInAnimation(ctx, true)
                        // Asks for more items once the grid comes to rest on its last item
                        addOnScrollListener(object : RecyclerView.OnScrollListener() {
                            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                                super.onScrollStateChanged(recyclerView, newState)
                                // The + 1 is already applied here, so the comparison is directly
                                // against itemCount; e.g. last visible 11 in a 12-item grid gives
                                // 12.
                                val lastViewItem = gridLayoutManager.findLastVisibleItemPosition() + 1
                                // Unlike the list variant, adapter is read here without a null
                                // check.
                                if (lastViewItem == this@recyclerView.adapter.itemCount) {
                                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                        if (onScrollLoader != null) onScrollLoader?.invoke()
                                    }
                                }
                            }
                        })
                    }
                }.apply { layoutParams = FrameLayout.LayoutParams(matchParent, matchParent) }
                viewLoading = TitanicTextView(ctx).apply {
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
                Titanic.start(viewLoading)
                addView(viewLoading)
            }
        }
    }

    /**
     * Per-position span widths for grids; transform returns how many of the grid's spans an item
     * occupies, e.g. spanCount for a full-width header.
     */
    fun RecyclerView.applySpanSize(transform: (position: Int) -> Int) {
        // Only GridLayoutManager has span sizes, so any other layout manager throws here rather
        // than being ignored.
        val layoutManager = layoutManager as? GridLayoutManager ?: throw IllegalAccessException("Unsupported layout manager. Please use GridLayoutManager instead.")
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return transform(position)
            }
        }
    }

}
