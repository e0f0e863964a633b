/*
 * Builds a 45dp action bar in code with Anko and keeps its views in singleton fields so that
 * screens can adjust them afterwards. setActionBar must run first. It creates and stores the back
 * button, title, right text and two right icons, and setImageLeftResource and setTitleTextResource
 * then act on whichever bar was built last. Layout rules that depend on visibility are decided
 * once, while the bar is built.
 */
package com.fennotia.memorialtallpro.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.util.IdiUtils
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftOf
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textView
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

/**
 * 头部布局
 */
@SuppressLint("StaticFieldLeak")
object HeadView {

    /**
     * Reading this before setActionBar has run throws UninitializedPropertyAccessException.
     */
    lateinit var back: ImageView
    /**
     * These stay null until setActionBar runs, and each call replaces them with the new bar's
     * views.
     */
    var imgRight1 : ImageView?= null
    var imgRight2 : ImageView?= null
    var rightTv: TextView?= null
    var titleTv : TextView?= null

    fun setActionBar(con: Context): View{
        return con.relativeLayout {
            // Generated ids let the rightOf and leftOf rules below refer to sibling views.
            id = IdiUtils.generateViewId()
            backgroundResource = R.color.dBlue
            layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(45))

            back = imageView {
                id = IdiUtils.generateViewId()
                imageResource = R.drawable.btn_back
                // The handler casts con to Activity, so con must be an Activity or tapping back
                // throws ClassCastException.
                onClick {
                    (con as Activity).finish()
                }
            }.lparams{

            }
            setPadding(dip(10),dip(10), dip(10),dip(10))


            titleTv = textView {
                id = IdiUtils.generateViewId()
                textSize = 14f
                textColor = Color.WHITE
                gravity = Gravity.CENTER
            }.lparams(){
                rightOf(back)
                addRule(RelativeLayout.CENTER_VERTICAL)
                // This is evaluated once during the build, while back is still visible, so the
                // margin is 30dp. Later visibility changes do not recompute it.
                leftMargin = if (back.visibility == View.VISIBLE) dip(30) else dip(10)
            }

            rightTv = textView {
                id = IdiUtils.generateViewId()
                textColor = Color.WHITE
                textSize = 14f
            }.lparams(){
                addRule(RelativeLayout.ALIGN_PARENT_END)
                rightMargin = dip(10)
            }

            imgRight1 = imageView {
                id = IdiUtils.generateViewId()
                imageResource = R.drawable.icon_search_white
            }.lparams(){
                setPadding(dip(10),dip(10), dip(10),dip(10))
                // rightTv was just created and is visible, so during the build this takes the
                // leftOf branch.
                if (rightTv?.visibility == View.VISIBLE) leftOf(rightTv!!)
                else addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                rightMargin = dip(10)
            }

            imgRight2 = imageView {
                id = IdiUtils.generateViewId()
                imageResource = R.drawable.icon_search_white
            }.lparams(){
                setPadding(dip(10),dip(10), dip(10),dip(10))
                // imgRight1 is visible at build time, so imgRight2 is placed to its left and the
                // nested fallbacks are not reached.
                if (imgRight1?.visibility == View.VISIBLE) leftOf(imgRight1!!)
                else{
                    if (rightTv != null){
                        if (rightTv?.visibility == View.VISIBLE){
                            leftOf(rightTv!!)
                        }
                        else addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    }
                    else addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                }
                rightMargin = dip(10)
            }
        }
    }

    /**
     * visitable takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    fun setImageLeftResource(drawableId: Int, visitable: Int){
        back.imageResource = drawableId
        back.visibility = visitable
    }

    fun setTitleTextResource(titleText: String?, visitable: Int, drawableLeft: Int?= 0, drawableTop: Int? = 0, drawableRight: Int? = 0, drawableBottom: Int? = 0){
        titleTv?.text = titleText
        // The drawable arguments default to 0, which means no drawable on that side. Passing null
        // explicitly throws NullPointerException at the !!.
        titleTv?.setCompoundDrawablesWithIntrinsicBounds(drawableLeft!!,drawableTop!!,drawableRight!!,drawableBottom!!)
        titleTv?.visibility = visitable
    }

}
