/*
 * Shows a history list whose scrollable tabs each load a FieldLeaseHisFrag filtered by a status
 * number. onCreate builds five ChannelItem entries, adds one tab per entry in list order, and puts
 * a status-0 fragment into R.id.content. Selecting a tab replaces that fragment with one built
 * from the entry's channelId. initData sets up the title bar, and initViewListener makes the back
 * icon finish the activity.
 */
package com.fennotia.memorialtallpro.activity

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.KeyEvent
import android.view.View

import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.fragment.FieldLeaseHisFrag
import com.fennotia.memorialtallpro.iter.InterOnFragCallBack
import com.fennotia.memorialtallpro.model.ChannelItem
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity

import kotlinx.android.synthetic.main.activity_fieldhis.*
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.design.coroutines.onTabSelectedListener

class FieldLeaseHisActivity : SwipeBackActivity(), InterOnFragCallBack {
    /**
     * The InterOnFragCallBack methods have empty bodies, so fragment callbacks cause no action
     * here.
     */
    override fun titleCallBack(title: String, fragId: Int) {
    }

    override fun callBackFirstPage() {

    }

    override fun callBack(view: View, position: Int, o: Any?) {

    }

    /**
     * Assigned only in initData; reading it earlier throws because it is lateinit.
     */
    private lateinit var  appContext: ApplicationMemorial;

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fieldhis)
        // The channel id is the fragment's status filter: 2 is 已完成, 3 已取消 and 4 (status 5) 已预订.
        val channelList: List<ChannelItem> = listOf(
                ChannelItem(0, getString(R.string.all), 1, 1),
                ChannelItem(1, getString(R.string.not_pay), 2, 0),
                ChannelItem(3, getString(R.string.has_cancled), 3, 0),
                ChannelItem(4, getString(R.string.has_order), 4, 0),
                ChannelItem(2, getString(R.string.has_complite), 5, 0)
        )
        tl_tab.setTabMode(TabLayout.MODE_SCROLLABLE)
        for (channel in channelList) {
            tl_tab.addTab(tl_tab.newTab().setText(channel.channelName))
        }
        addFrag(0)
        tl_tab.onTabSelectedListener {
            onTabSelected {
                // The tab passed to the listener is asserted non-null with !!.
                val channelId = channelList.get(it!!.position).channelId
                addFrag(channelId!!)
            }

        }
        initData();
        initViewListener()

    }

    fun initData() {
        appContext = application as ApplicationMemorial
        title_text.text = "租赁记录"
        tittle_back.imageResource = R.drawable.icon_back_white_48
        tittle_back.visibility = View.VISIBLE
        addFrag(0);

    }

    /**
     * Every call creates a new fragment and replaces whatever is in R.id.content, so only the
     * latest status stays on screen; the fragment receives it under the "status" key.
     */
    internal fun addFrag(p: Int) {
        val farg: FieldLeaseHisFrag = FieldLeaseHisFrag()
        val bunder: Bundle = Bundle()
        bunder.putInt("status", p)
        farg.arguments = bunder;
        supportFragmentManager.beginTransaction().replace(R.id.content, farg).commit()
    }

    fun initViewListener() {

        tittle_back.setOnClickListener {
            this@FieldLeaseHisActivity.finish();
        }
    }


    /**
     * Releasing the back key finishes the activity; returning false reports the event as not
     * handled.
     */
    public override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return false
    }
}
