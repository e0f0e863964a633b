/*
 * Shows a swipeable set of full-screen guide images, with a row of indicator dots below them and a
 * button that opens MainActivity. onCreate builds one page per entry in imgBgId and then one dot
 * per entry, so pages and dots share the same count and indices. The activity listens to its own
 * ViewPager, and each page selection moves the selected state from the old dot to the new one. A
 * dot is shown as selected by disabling it and as unselected by enabling it.
 */
package com.fennotia.memorialtallpro.activity

import android.graphics.Point
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.adapter.ViewPagerAdapter
import com.fennotia.memorialtallpro.util.ToolUtils
import kotlinx.android.synthetic.main.activity_guide.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class GuideActivity : AppCompatActivity(), ViewPager.OnPageChangeListener {

    /**
     * Null until initDots runs, so setCurrentDot depends on initDots having run first.
     */
    private var dots: Array<ImageView?>? = null
    private var views: MutableList<View>? = null
    /**
     * Index of the dot that is currently disabled, which means it is shown as selected.
     */
    private var currentIndex: Int = 0
    /**
     * Its size sets both the number of guide pages and the number of dots.
     */
    private val imgBgId = intArrayOf(R.drawable.icon_welcome, R.drawable.icon_welcome, R.drawable.icon_welcome)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        initViews()
        jump.onClick {
            startActivity<MainActivity>()
        }
        initDots()
    }

    private fun initViews() {
        windowManager.getDefaultDisplay().getSize(Point())
        views = ArrayList()
        val mParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // 初始化引导图片列表
        for (i in imgBgId.indices) {
            val iv = ImageView(this)
            iv.layoutParams = mParams
            iv.setImageBitmap(ToolUtils.getBitmap(resources, imgBgId[i]))
            views!!.add(iv)
        }
        //设置适配器
        val vp = findViewById<ViewPager>(R.id.viewpager)
        vp.adapter = ViewPagerAdapter(views, this,"guid")
        //绑定事件
        vp.addOnPageChangeListener(this)
    }


    /**
     * 初始化底部小点
     */
    private fun initDots() {
        val ll = findViewById<LinearLayout>(R.id.ll)
        // Sized from imgBgId, the same source as the pages, so every page position has a dot.
        dots = arrayOfNulls<ImageView>(imgBgId.size)
        // 循环取得小点图片
        for (i in imgBgId.indices) {
            dots!![i] = ImageView(this)
            dots!![i]?.setImageResource(R.drawable.dot_selector)
            dots!![i]?.setPadding(10, 10, 10, 10)
            dots!![i]?.setEnabled(true)

            ll.addView(dots!![i])
        }

        currentIndex = 0
        dots!![currentIndex]?.setEnabled(false)// 设置为选中状态
    }


    /**
     * 设置当前的小点的位置
     */
    private fun setCurrentDot(positon: Int) {
        // Positions outside the page range and reselecting the current page change nothing. For
        // example, moving from page 0 to page 2 disables dot 2, re-enables dot 0 and sets
        // currentIndex to 2.
        if (positon < 0 || positon > views!!.size - 1 || currentIndex == positon) {
            return
        }
        dots!![positon]?.setEnabled(false)
        dots!![currentIndex]?.setEnabled(true)
        currentIndex = positon
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * 滑动那个ViewPager时调用
     */
    override fun onPageSelected(position: Int) {
        // 设置底部小点选中状态
        setCurrentDot(position)
    }

}
