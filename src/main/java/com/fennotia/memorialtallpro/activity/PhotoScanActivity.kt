/*
 * Shows a swipeable, zoomable gallery of images whose URLs come from the launching intent, with an
 * "n/total" counter at the bottom. onCreate inflates PhotoScanUi, whose createView builds the
 * layout and then calls back into initRecViewPager. That call loads one PhotoView per URL,
 * attaches the adapter and counter, and only then registers the activity as page listener. So
 * views and dots are already set whenever onPageSelected runs. Tapping an image or the back button
 * finishes the activity.
 */
package com.fennotia.memorialtallpro.activity

import android.annotation.SuppressLint
import android.graphics.Matrix
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.adapter.ViewPagerAdapter
import com.fennotia.memorialtallpro.photoview.PhotoView
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.IdiUtils
import com.fennotia.memorialtallpro.view.HackyViewPager

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.sdk25.coroutines.onClick

class PhotoScanActivity : SwipeBackActivity(), ViewPager.OnPageChangeListener {
    /**
     * Taken from the "url" extra; the caller must pass an ArrayList<String>, or the non-null cast
     * throws.
     */
    private var urls: List<String>? = null
    //放图片的容器
    private var views: ArrayList<View>? = null
    /**
     * Single text counter that fills the indicator bar; no per-page dots are drawn.
     */
    private var dots: TextView? = null
    /**
     * One-based page number; the pager itself uses zero-based indexes.
     */
    private var currentIndex: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val photoScanUi = PhotoScanUi()
        photoScanUi.setContentView(this)
    }

    /**
     * Builds the view tree in code; it must call initRecViewPager after the pager and indicator
     * exist.
     */
    class PhotoScanUi : AnkoComponent<PhotoScanActivity> {
        //放每个点的容器
        private lateinit var detail_indicator: LinearLayout
        private lateinit var detail_lunbo: HackyViewPager

        override fun createView(ui: AnkoContext<PhotoScanActivity>): View {
            with(ui) {
                constraintLayout {
                    backgroundResource = R.color.white
                    // Needs a generated id so the pager below can be constrained to its bottom
                    // edge.
                    val back_button = imageView {
                        id = IdiUtils.generateViewId()
                        imageResource = R.drawable.btn_back
                        onClick {
                            ui.owner.finish()
                        }
                    }.lparams(width = wrapContent, height = wrapContent) {
                        topToTop = 0
                        leftToLeft = 0
                        padding = dip(10)
                    }

                    detail_lunbo = HackyViewPager(context)
                    detail_lunbo.lparams(width = matchParent, height = matchParent) {
                        topToBottom = back_button.id
                    }
                    addView(detail_lunbo)

                    // Semi-transparent bar pinned to the bottom, overlapping the pager.
                    detail_indicator = linearLayout {
                        backgroundResource = R.color.f7f7f7
                        alpha = 0.7f
                        gravity = Gravity.CENTER

                    }.lparams(width = matchParent, height = wrapContent) {
                        bottomToBottom = 0
                        leftToRight = 0
                        rightToLeft = 0
                        padding = dip(10)
                    }
                    ui.owner.initRecViewPager(detail_lunbo, detail_indicator)
                }
            }
            return ui.view
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initRecViewPager(detail_lunbo: HackyViewPager, detail_indicator: LinearLayout) {
        urls = intent.getSerializableExtra("url") as ArrayList<String>
        // One-based like currentIndex, so the default of 1 opens the first image.
        currentIndex = intent.getIntExtra("position", 1)
        //循环加载图片
        views = ArrayList<View>()
        // One params object is shared by every PhotoView.
        val mParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT)
        for (i in urls!!.indices) {
            val photoView = PhotoView(this)
            photoView.layoutParams = mParams
            // Glide fills each view asynchronously, so pages may show blank until loading ends.
            Glide.with(this).load(urls!![i]).into(photoView)
            views!!.add(photoView)
        }
        //适配
        val adapter = ViewPagerAdapter(views, this, "rec")
        detail_lunbo.adapter = adapter
        // Converts to zero-based, e.g. position 3 opens pager item 2.
        detail_lunbo.setCurrentItem(currentIndex - 1)
        //加点
        dots = TextView(this)
        dots!!.gravity = Gravity.CENTER
        dots!!.textColor = ContextCompat.getColor(this, R.color.s959595)
        // With position 3 and five URLs this reads "3/5".
        dots!!.text = currentIndex.toString() + "/" + urls!!.size
        detail_indicator.addView(dots)
        //页面切换监听
        detail_lunbo.addOnPageChangeListener(this)
        //图片的单击事件
        adapter.setOnClickListener { _, _ ->
            finish()
        }
    }

    override fun onPageScrolled(i: Int, v: Float, i1: Int) {

    }

    /**
     * Resets every page to the identity matrix, so a zoomed image comes back unzoomed when
     * revisited.
     */
    override fun onPageSelected(i: Int) {
        for (v in views!!) {
            val matrix = Matrix()
            matrix.reset()
            (v as PhotoView).attacher!!.setDisplayMatrix(matrix)
        }
        setCurrentDot(i)
    }

    override fun onPageScrollStateChanged(i: Int) {

    }

    @SuppressLint("SetTextI18n")
    private fun setCurrentDot(position: Int) {
        // Turns the zero-based page back into one-based, e.g. page 0 of 5 shows "1/5".
        currentIndex = position + 1
        dots!!.text = currentIndex.toString() + "/" + urls!!.size

    }
}
