/*
 * Records the pressed row position in deletePo, then shows a delete prompt through AlertUtil with
 * the activity as its last argument, and returns false.
 */
package com.fennotia.memorialtallpro.activity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fennotia.memorialtallpro.util.AlertUtil

internal class DeleteItemListener(private val activity: StoreAndRestaurantDetailActivity) : (BaseQuickAdapter<*, *>, View, Int) -> Boolean {
    override fun invoke(adapter: BaseQuickAdapter<*, *>, view: View, i: Int): Boolean {
        activity.deletePo = i
        AlertUtil.alertNotify(activity, "提示", "是否删除？", activity)
        return false
    }


}
