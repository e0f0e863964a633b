/*
 * Builds a 45 dp Anko RelativeLayout header with a back image, an optional title, optional right
 * text and an optional right image. The singleton keeps the back image, title and right text so
 * later calls can change them. setActionBar must run before setImageLeftResource, because back is
 * lateinit and reading it earlier throws UninitializedPropertyAccessException. Each new bar
 * replaces the stored references, so the setters only touch the most recently built bar.
 */
package com.fennotia.memorialtallpro.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.util.IdiUtils
import org.jetbrains.anko.alignParentEnd
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftOf
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

/**
 * The singleton holds views, and views hold their Context; the annotation silences the lint
 * warning about that.
 */
@SuppressLint("StaticFieldLeak")
object ActionBar {
    /**
     * Reassigned by every setActionBar call, so it always points at the newest bar's back image.
     */
    lateinit var back: ImageView
    var titleTv: TextView? = null
    var rightTv: TextView? = null
    /**
     * The context is cast to Activity when the back image is clicked, so it must be an Activity.
     */
    fun setActionBar(
        con: Context, drawableId: Int = 0, titleText: String?, drawableRight: Int? = 0,
        rightText: String? = null
    ): View {
        // Views of an earlier bar are not this bar's: only those built below are kept.
        titleTv = null
        rightTv = null
        return con.relativeLayout {
            id = IdiUtils.generateViewId()
            setBackgroundResource(R.color.dBlue)
            layoutParams = RelativeLayout.LayoutParams(matchParent, dip(45))
            // The back image is created even when drawableId is 0, so rightOf(back) always has an
            // anchor.
            back = imageView {
                id = IdiUtils.generateViewId()
                setImageResource(drawableId)
                // The left button closes the hosting activity
                onClick {
                    (con as Activity).finish()
                }
            }.lparams(wrapContent, wrapContent) {
                padding = dip(10)
            }
            if (titleText != null) {
                titleTv = textView {
                    id = IdiUtils.generateViewId()
                    textSize = 14f
                    setTextColor(Color.WHITE)
                    gravity = Gravity.CENTER
                    text = titleText
                }.lparams(wrapContent, wrapContent) {
                    rightOf(back)
                    centerVertically()
                    // For example, drawableId 0 gives a 10 dp gap, and any other id gives 30 dp.
                    leftMargin=if (drawableId!=0)dip(30) else dip(10)
                }
            }
            if (rightText != null) {
                rightTv = textView {
                    id = IdiUtils.generateViewId()
                    setTextColor(Color.WHITE)
                    textSize = 14f
                    text = rightText
                }.lparams(wrapContent, wrapContent) {
                    alignParentEnd()
                    rightMargin=dip(10)
                }
            }
            // Both null and 0 mean no right image.
            if (drawableRight != null && drawableRight != 0) {
                imageView {
                    id = IdiUtils.generateViewId()
                    setImageResource(drawableRight)
                }.lparams(wrapContent, wrapContent) {
                    padding = dip(10)
                    // The right text branch runs before this one, so rightTv already refers to
                    // this bar's text here, or is null if it has none.
                    if (rightTv != null) {
                        leftOf(rightTv!!)
                    } else {
                        alignParentRight()
                    }
                    rightMargin=dip(10)
                }
            }
        }
    }

    /**
     * visitable takes a View visibility constant such as View.GONE.
     */
    fun setImageLeftResource(drawableId: Int, visitable: Int) {
        back.setImageResource(drawableId)
        back.visibility = visitable
    }

    /**
     * With no title on the current bar, the safe calls skip everything, including the argument
     * checks. Drawable id 0 leaves that side without a drawable.
     */
    fun setTitleTextResource(
        titleText: String?, visitable: Int, drawableLeft: Int? = 0,
        drawableTop: Int? = 0, drawableRight: Int? = 0, drawableBottom: Int? = 0
    ) {
        titleTv?.text = titleText
        titleTv?.setCompoundDrawablesWithIntrinsicBounds(
            drawableLeft!!,
            drawableTop!!, drawableRight!!,
            drawableBottom!!
        )
        titleTv?.visibility = visitable
    }
}
