/*
 * Shows the forum page. When its view is created it reports a title to the host through
 * onFragCallBack and builds its layout from FragForumUi with Anko. When destroyed, it cancels
 * pending OkGo requests tagged with the context.
 */
package com.fennotia.memorialtallpro.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lzy.okgo.OkGo

import org.jetbrains.anko.AnkoContext

class FragForum : BaseFragment() {
    val REQUESTCODE_WRITE_FORUM: Int = 1002   //交流论坛请求码

    //*******************************************************************************
    override fun initData(){
    }

    // =======================================================================
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // onFragCallBack is asserted non-null, so the host must set it before onCreateView runs.
        onFragCallBack!!.titleCallBack("互动",13)
        val ui=FragForumUi()
        return ui.createView(AnkoContext.create(context!!,this))
    }

    //====================================================================
    //取消请求
    override fun onDestroy() {
        super.onDestroy()
        OkGo.getInstance().cancelTag(context)
    }
}
