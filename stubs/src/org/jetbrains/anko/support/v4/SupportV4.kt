// Stand-in for Anko (org.jetbrains.anko.support.v4): support-library views, pager listener and Fragment helpers.
@file:Suppress("ClassName")

package org.jetbrains.anko.support.v4

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v4.widget.NestedScrollView
import android.support.v4.widget.SwipeRefreshLayout
import android.view.ViewManager
import android.widget.Toast
import org.jetbrains.anko.ankoView
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.toast

open class _SwipeRefreshLayout(ctx: Context) : SwipeRefreshLayout(ctx) {
    fun onRefreshListener(handler: () -> Unit) = setOnRefreshListener { handler() }
}

inline fun ViewManager.swipeRefreshLayout(init: _SwipeRefreshLayout.() -> Unit): _SwipeRefreshLayout =
    ankoView({ _SwipeRefreshLayout(it) }, init)

inline fun ViewManager.nestedScrollView(init: NestedScrollView.() -> Unit): NestedScrollView = ankoView({ NestedScrollView(it) }, init)

fun ViewPager.onPageChangeListener(init: __ViewPager_OnPageChangeListener.() -> Unit) =
    addOnPageChangeListener(__ViewPager_OnPageChangeListener().apply(init))

class __ViewPager_OnPageChangeListener : ViewPager.OnPageChangeListener {
    private var selected: ((Int) -> Unit)? = null

    fun onPageSelected(listener: (position: Int) -> Unit) {
        selected = listener
    }

    override fun onPageSelected(position: Int) {
        selected?.invoke(position)
    }

    // This stub ignores both callbacks, while Anko's listener also accepts handlers for scrolling
    // and for scroll-state changes.
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageScrollStateChanged(state: Int) {}
}

fun Fragment.toast(message: CharSequence): Toast = requireActivity().toast(message)

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(requireActivity(), T::class.java, params)

/** The result comes back to the fragment's onActivityResult. */
inline fun <reified T : Activity> Fragment.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(AnkoInternals.createIntent(requireActivity(), T::class.java, params), requestCode)
