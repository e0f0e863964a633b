/*
 * Shows the user's orders as five fixed tabs over one fragment container, where each tab swaps in
 * a fresh FragOrderTemplate that learns which order category to show from its checkedId argument.
 * onCreate sets up the title bar and then calls initData. initData builds the tab list, opens the
 * tab named by the pagePosition extra and only then starts listening for tab selections.
 */
package com.fennotia.memorialtallpro.activity

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.View

import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.fragment.FragOrderTemplate
import com.fennotia.memorialtallpro.iter.InterOnFragCallBack
import com.fennotia.memorialtallpro.model.ChannelItem
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity

import kotlinx.android.synthetic.main.activity_fieldhis.*

import org.jetbrains.anko.design.coroutines.onTabSelectedListener
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onClick

class MyOrderActivity : SwipeBackActivity(), InterOnFragCallBack {
    /**
     * Callbacks from the hosted fragment are accepted but do nothing here.
     */
    override fun titleCallBack(title: String, fragId: Int) {

    }

    override fun callBackFirstPage() {

    }

    override fun callBack(view: View, position: Int, data: Any?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fieldhis)
        tittle_back.imageResource = R.drawable.icon_back_white_32
        tittle_back.visibility = View.VISIBLE
        title_text.text = "我的订单"
        tittle_back.onClick { finish() }
        initData()
    }

    private fun initData() {
        // Defaults to 0, the first tab; a value outside 0 to 4 makes mList[position] throw.
        val position = intent.getIntExtra("pagePosition",0)
        val channel = ChannelItem(1, "全部", 1, 1)
        val dif1 = ChannelItem(2, "待付款", 2, 0)
        val dif2 = ChannelItem(3, "待使用", 3, 0)
        val dif3 = ChannelItem(4, "待评价", 4, 0)
        val dif4 = ChannelItem(5, "退款/售后", 5, 0)
        val mList = listOf(channel, dif1, dif2, dif3, dif4)
        tl_tab.tabMode = TabLayout.MODE_FIXED
        for (item in mList) {
            tl_tab.addTab(tl_tab.newTab().setText(item.channelName))
        }
        // The first fragment is loaded directly, and the listener is attached only afterwards, so
        // selecting its tab does not load it a second time; for example, position 2 loads the item
        // whose channelId is 3.
        changePage(mList[position])
        tl_tab.getTabAt(position)!!.select()
        tl_tab.onTabSelectedListener {
            onTabSelected { tab ->
                val item = mList[tab!!.position]
                changePage(item)
            }
        }
    }

    fun changePage(item: ChannelItem?) {
        val orderFrag = FragOrderTemplate()
        val bundle = Bundle()
        // The channelId becomes checkedId, and a null item throws here.
        bundle.putInt("checkedId", item?.channelId!!)
        orderFrag.arguments = bundle
        supportFragmentManager.beginTransaction().replace(com.shuyu.gsyvideoplayer.R.id.content, orderFrag).commit()
    }
}
