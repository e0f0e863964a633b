package com.fennotia.memorialtallpro.fragment

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import com.fennotia.memorialtallpro.iter.InterOnFragCallBack

/**
 * Base of the app's pages. [initData] (re)loads a page's data; the host activity learns of title
 * changes through [onFragCallBack] when it implements [InterOnFragCallBack].
 */
abstract class BaseFragment : Fragment() {
    var onFragCallBack: InterOnFragCallBack? = null

    /** The host activity; only valid while the fragment is attached. */
    val activity: FragmentActivity
        @JvmName("getHostActivity") get() = requireActivity()

    /** Screen height in pixels; dialogs are sized from it. */
    val height: Int
        get() = resources.displayMetrics.heightPixels

    abstract fun initData()

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        onFragCallBack = context as? InterOnFragCallBack
    }
}
