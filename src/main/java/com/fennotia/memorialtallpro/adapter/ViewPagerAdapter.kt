/*
 * Pages a fixed list of views in a ViewPager and gives them behavior by tag. With "guid", tapping
 * the last page records that the guide was shown and opens MainActivity. With "rec", every page
 * forwards its tap and index to the listener set through setOnClickListener. No page state is
 * saved or restored.
 */
package com.fennotia.memorialtallpro.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import com.fennotia.memorialtallpro.activity.MainActivity
import com.fennotia.memorialtallpro.util.ToolUtils

/**
 * views may be null, which gives zero pages. activity must be an Activity for the guide path,
 * since goHome casts it in order to finish it.
 */
class ViewPagerAdapter(private val views: List<View>?, private val activity: Context, private val tag: String) : PagerAdapter() {
    private var onClickListener: ((view: View, i: Int) -> Unit)? = null

    fun setOnClickListener(onClickListener: (view: View, i: Int) -> Unit) {
        this.onClickListener = onClickListener
    }

    //销毁position位置的界面
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(this.views!![position])
    }

    override fun getCount(): Int {
        return views?.size ?: 0
    }

    //初始化position位置的界面
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Index 0 adds the page beneath earlier children. The returned view itself is the key that
        // isViewFromObject compares by identity.
        container.addView(this.views!![position], 0)
        if (tag == "guid") {
            // Only the final page gets the handler; e.g. with four views, only index 3 ends the
            // guide.
            if (position == this.views.size - 1) {
                this.views.get(position).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        setGuided()
                        goHome()
                    }
                })
            }
        }

        if (tag == "rec") {
            this.views[position].setOnClickListener {
                // setOnClickListener must be called before a "rec" page is tapped, because the
                // stored listener is invoked with !!.
                onClickListener!!(it, position)
            }
        }

        return this.views[position]
    }

    /**
     * 跳转主页面
     */
    private fun goHome() {
        val intent = Intent(activity, MainActivity::class.java)
        activity.startActivity(intent)
        (activity as Activity).finish()

    }

    /**
     * 设置已经引导过了，下次启动不用再次引导
     */
    private fun setGuided() {
        val sharedPreferences = activity.getSharedPreferences("isFirstUse", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        //存入int类型的数据
        editor.putInt(ToolUtils.getVersionCode(activity, "versionCode"), 1)
        //提交当前数据
        editor.apply()
    }

    //判断是否由对象生成界面
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {}

    override fun saveState(): Parcelable? {
        return null
    }
}
