/*
 * Serves a fixed, caller-built list of fragments to a pager by position. The page count is the
 * list size, and an out-of-range position throws.
 */
package com.fennotia.memorialtallpro.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * FileName:          com.fennotia.memorialtallpro.adapter.FragmentAdapter
 *
 */
class FragmentAdapter(supportFragmentManager: FragmentManager, private val lFragments: List<Fragment>) : FragmentPagerAdapter(supportFragmentManager) {
    override fun getItem(position: Int): Fragment = lFragments[position]

    override fun getCount(): Int = lFragments.size
}
