/*
 * Callbacks from a fragment to its host for item clicks, returning to the first page and title
 * changes.
 */
package com.fennotia.memorialtallpro.iter

import android.view.View

interface InterOnFragCallBack {
    fun callBack(view: View,position:Int, o:Any?)
    fun callBackFirstPage()
    fun titleCallBack(title:String,fragId:Int)
}
