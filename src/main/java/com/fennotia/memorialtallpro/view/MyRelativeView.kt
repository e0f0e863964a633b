/*
 * Builds a settings-style row from XML attributes: a small left icon, a left label, a right arrow
 * icon and a right label, each centered vertically in this RelativeLayout. The two-argument
 * constructor first reads the styled attributes into the fields. It then calls init, which creates
 * the four children and positions the labels against the icons by view id. After that, callers can
 * replace either label's text through setTvLeft and setTvRight, which depend on init having
 * created the TextViews.
 */
package com.fennotia.memorialtallpro.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.fennotia.memorialtallpro.R
import org.jetbrains.anko.dip

class MyRelativeView : RelativeLayout {
    private var leftText: String? = null
    private var rightText: String? = null
    private var leftColorId: Int=0
    private var rightColorId: Int=0
    private var leftTextSize: Int = 0
    private var rightTextSize: Int = 0
    /**
     * When false, the right arrow is GONE, and the right label anchors to the parent's right edge
     * instead of sitting left of the arrow.
     */
    private var ivisVisitable: Boolean = false
    /**
     * View id for the right arrow, which the right label's LEFT_OF rule points at. It must differ
     * from ivLeftId so the two label rules resolve to different icons.
     */
    private var ivid: Int = 0
    private var ivLeftId: Int = 0
    /**
     * The only child exposed publicly. It stays null until init runs.
     */
    var tvLeft: TextView? = null
    private var tvRight: TextView? = null
    private var drawable: Drawable? = null
    private var leftDrawable: Drawable? = null
    private var leftIvisVisitable: Boolean = false
    private val defaultTextColor = 0xff000000.toInt()





    constructor(context: Context) : super(context) {

    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Attributes must be read before init, because init takes every text, color, size,
        // visibility flag and drawable from these fields.
        initWithAttrs(context, attrs)
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {

    }

    @SuppressLint("Recycle")
    private fun initWithAttrs(context: Context, attrs: AttributeSet) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.RelativeTextStyle)
        leftText = array.getString(5)
        rightText = array.getString(6)
        leftColorId = array.getColor(7, defaultTextColor)
        rightColorId = array.getColor(9, defaultTextColor)
        // Sizes come back as pixels, with 12 px when the attribute is absent. init applies them
        // with COMPLEX_UNIT_PX, so they are not scaled a second time.
        leftTextSize = array.getDimensionPixelSize(8, 12)
        rightTextSize = array.getDimensionPixelSize(10, 12)
        ivisVisitable = array.getBoolean(11, true)
        leftIvisVisitable = array.getBoolean(4, true)
        // When the id attributes are unset, the arrow gets 1 and the left icon gets 2, which keeps
        // the two ids distinct.
        ivid = array.getInt(1, 1)
        ivLeftId = array.getInt(3, 2)
        drawable = array.getDrawable(0)
        leftDrawable = array.getDrawable(2)
    }

    private  fun init() {
        //最左边图片
        val iv = ImageView(context)
        iv.id = ivLeftId
        if (leftDrawable != null) {
            iv.setImageDrawable(leftDrawable)
        } else {
            // Used when no left drawable was given in XML.
            iv.setImageResource(R.drawable.icon_main_shiji)
        }
       // The icon size is converted from dip, so the icon keeps the same physical size across
       // screen densities.
       val layoutParams1 = RelativeLayout.LayoutParams(context.dip(18), context.dip(18))
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
        iv.visibility = if (leftIvisVisitable) View.VISIBLE else View.GONE
        this.addView(iv, layoutParams1)

        //文字打标签
        tvLeft = TextView(context)
        tvLeft!!.text = leftText
        tvLeft!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize.toFloat())
        tvLeft!!.setTextColor(leftColorId)
        val layoutParams2 = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        // If the left icon shows, the label sits to the right of it; otherwise it goes straight to
        // the parent's left edge.
        if (leftIvisVisitable){
            layoutParams2.addRule(RelativeLayout.RIGHT_OF, ivLeftId)
        }else{
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        }
       // This margin and the right label's margin are raw pixels, not dip-converted like the icon
       // sizes.
       layoutParams2.leftMargin=20
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
        this.addView(tvLeft, layoutParams2)
        //添加右边箭头
        val iv1 = ImageView(context)
        iv1.id = ivid
        if (drawable != null) {
            iv1.setImageDrawable(drawable)
        } else {
            // Default arrow image when no right drawable attribute is set.
            iv1.setImageResource(R.drawable.icon_arrow_next)
        }
        val layoutParams3 = RelativeLayout.LayoutParams(context.dip(14), context.dip(14))
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        layoutParams3.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
        iv1.visibility = if (ivisVisitable) View.VISIBLE else View.GONE
        this.addView(iv1, layoutParams3)
        //最右边文本标签
        tvRight = TextView(context)
        tvRight!!.text = rightText
        tvRight!!.setTextColor(rightColorId)
        tvRight!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize.toFloat())
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        // This mirrors the left side: without a visible arrow, the right label takes the parent's
        // right edge itself.
        if (!ivisVisitable) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        } else {
            layoutParams.addRule(RelativeLayout.LEFT_OF, ivid)
        }
        layoutParams.rightMargin=10
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
        this.addView(tvRight, layoutParams)
    }
    /**
     * The !! throws if init has not run, because tvRight is only created there.
     */
    fun setTvRight(rightValue: String){
        tvRight!!.text=rightValue
    }

    fun setTvLeft(leftValue: String){
        tvLeft!!.text=leftValue
    }



}
