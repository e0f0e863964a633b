/*
 * Flow layout for plain labels or room-service check boxes. setData and setDats each replace all
 * children. Each box's listener reads onChecked when it fires, so setOnCheckedListener works
 * before or after filling. onMeasure and onLayout walk the non-GONE children with the same wrap
 * rule and gap. Measuring keeps the widest line and sums line heights; layout places children on
 * those same lines.
 */
package com.fennotia.memorialtallpro.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.fennotia.memorialtallpro.model.FieldRoomDetailData

/**
 * Lays its children out left to right, starting a new line when one does not fit. Filled either
 * with plain labels ([setData]) or with one check box per room service ([setDats]), whose changes
 * go to the listener set by [setOnCheckedListener] with the service's index.
 */
class LineWrapLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    /**
     * An 8dp gap between items and between lines. For example, density 2 gives 16 px.
     */
    private val gap = (8 * resources.displayMetrics.density).toInt()
    private var onChecked: ((CompoundButton, Boolean, Int) -> Unit)? = null

    fun setData(labels: List<String>) {
        removeAllViews()
        labels.forEach { addView(TextView(context).apply { text = it }) }
    }

    fun setDats(services: List<FieldRoomDetailData.DetailData.ServerList>) {
        removeAllViews()
        services.forEachIndexed { index, service ->
            addView(CheckBox(context).apply {
                text = service.serviceName
                // isChecked is set before the listener is attached, so the initial state is not
                // reported to onChecked.
                isChecked = service.isChecked
                // index is the service's position in the list passed in, which callers use to find
                // the service.
                setOnCheckedChangeListener { button, checked -> onChecked?.invoke(button, checked, index) }
            })
        }
    }

    fun setOnCheckedListener(listener: (CompoundButton, Boolean, Int) -> Unit) {
        onChecked = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        // An UNSPECIFIED width gives no limit to wrap against, so every child goes on one line.
        val wrap = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
        var x = 0
        var y = 0
        var lineHeight = 0
        var widest = 0
        forEachShown { child ->
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth, if (wrap) MeasureSpec.AT_MOST else MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            // The x > 0 test keeps a child wider than the line alone on its own line instead of
            // opening an empty line.
            if (wrap && x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += lineHeight + gap
                lineHeight = 0
            }
            x += child.measuredWidth + gap
            // x - gap drops the trailing gap. For example, children 50 and 30 wide with gap 16
            // move x to 66, then 112, so widest becomes 96.
            widest = Math.max(widest, x - gap)
            lineHeight = Math.max(lineHeight, child.measuredHeight)
        }
        // resolveSize fits the wanted size to the spec: an EXACTLY size wins, and AT_MOST caps it.
        setMeasuredDimension(resolveSize(widest + paddingLeft + paddingRight, widthMeasureSpec),
                resolveSize(y + lineHeight + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxRight = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        forEachShown { child ->
            if (x > paddingLeft && x + child.measuredWidth > maxRight) {
                x = paddingLeft
                y += lineHeight + gap
                lineHeight = 0
            }
            child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
            x += child.measuredWidth + gap
            lineHeight = Math.max(lineHeight, child.measuredHeight)
        }
    }

    private inline fun forEachShown(action: (View) -> Unit) {
        // GONE children take no space in either pass; INVISIBLE ones still do.
        for (i in 0 until childCount) getChildAt(i).takeIf { it.visibility != View.GONE }?.let(action)
    }
}
