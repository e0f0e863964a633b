/*
 * Hosts a scrollable tab strip of six channels and swaps the child fragment below it to match the
 * selected tab. initView adds one tab per channel, shows the first channel at once and then
 * listens for selections. changePage replaces R.id.content with FragFoundTemp carrying the
 * channel, or with FragForum for channel id 13. Pending OkGo requests tagged with the context are
 * cancelled when the view is destroyed.
 */
package com.fennotia.memorialtallpro.fragment

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lzy.okgo.OkGo
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.model.ChannelItem

import kotlinx.android.synthetic.main.frag_found.view.*

import org.jetbrains.anko.design.coroutines.onTabSelectedListener

class FragFound : BaseFragment() {
    lateinit var  viewRoot: View

    override fun initData() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewRoot = inflater.inflate(R.layout.frag_found,container,false)
        initView()
        return viewRoot
    }

    private fun initView(){
        // The array order is the tab order, because a selected tab's position indexes back into
        // this list.
        val channels = arrayOf<ChannelItem>(
                ChannelItem(11, context!!.getString(R.string.headline), 1, 1),
                ChannelItem(12, context!!.getString(R.string.activity), 2, 0),
                ChannelItem(13, context!!.getString(R.string.forum), 3, 0),
                ChannelItem(14, context!!.getString(R.string.topic), 4, 0),
                ChannelItem(11, context!!.getString(R.string.government_open), 5, 0),
                ChannelItem(11, context!!.getString(R.string.near_features), 6, 0)
        )
        val menuData= channels.toList()
        viewRoot.tl_tab.setTabMode(TabLayout.MODE_SCROLLABLE)
        for (channel in menuData){
            viewRoot.tl_tab.addTab(viewRoot.tl_tab.newTab().setText(channel.channelName))
        }
        // The first channel is loaded before the listener is attached, so the content area is
        // filled before any selection is made.
        changePage(menuData[0])
        viewRoot.tl_tab.onTabSelectedListener {
            onTabSelected { tab  ->
                changePage(menuData[tab!!.position])
            }
        }
    }

    internal fun changePage(channelItem: ChannelItem) {
        val temp=FragFoundTemp()
        val bundle=Bundle()
        bundle.putSerializable("channel",channelItem)
        temp.arguments=bundle
                // Channel 13 gets a FragForum with no arguments. Every other id, including the
                // repeated 11, gets FragFoundTemp with the channel stored under "channel".
                if(channelItem.channelId!=13){//交流论坛
                        childFragmentManager.beginTransaction().replace(R.id.content,temp).commit()
                }else{
                    childFragmentManager.beginTransaction().replace(R.id.content,FragForum()).commit()
                }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        OkGo.getInstance().cancelTag(context)
    }
}
