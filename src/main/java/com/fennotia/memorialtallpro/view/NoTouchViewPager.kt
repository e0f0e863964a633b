/*
 * A ViewPager that never intercepts or handles touch, so swipes don't change pages and touches
 * reach the page content instead; pages change only when set from code.
 */
package com.fennotia.memorialtallpro.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class NoTouchViewPager :ViewPager{
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    //	设置不拦截事件.。用于滑动的时候不拦截事件
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return  false
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }
}
