/*
 * Wraps the support ViewPager so that an IllegalArgumentException thrown while deciding whether to
 * intercept a touch is swallowed instead of crashing.
 */
package com.fennotia.memorialtallpro.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * 拦截触摸事件时忽略 IllegalArgumentException 的 ViewPager
 */

class HackyViewPager : ViewPager {

    constructor(context: Context):super(context)
    constructor(context: Context, attrs: AttributeSet):super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try{
            super.onInterceptTouchEvent(ev)
        }catch (e: IllegalArgumentException){
            // Returning false leaves the event to the child views, as if interception had simply
            // declined.
            false
        }
    }

}
