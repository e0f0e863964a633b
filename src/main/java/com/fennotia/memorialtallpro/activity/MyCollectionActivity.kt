/*
 * Shows the user's collection screen: a four-tab bar whose selection swaps in a
 * CollectionFragment, and a header delete icon that opens a confirmation alert. The activity is
 * its own HTTP callback and alert listener. onCreate builds the tabs, shows the first page, then
 * requests the collection list. Confirming the alert sends a removal request through OkHttpUtil.
 * Responses come back to onSuccess, keyed by request path.
 */
package com.fennotia.memorialtallpro.activity

import android.os.Bundle
import android.view.View

import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.fragment.CollectionFragment
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.iter.InterOnPositive
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.AlertUtil
import com.fennotia.memorialtallpro.util.OkHttpUtil

import kotlinx.android.synthetic.main.activity_collection.*

import org.jetbrains.anko.design.coroutines.onTabSelectedListener
import org.jetbrains.anko.sdk25.coroutines.onClick

class MyCollectionActivity : SwipeBackActivity(), HttpCallBackInter, InterOnPositive {
    override fun onError(response: Response<String>?) {

    }

    override fun onJsonError(result: String, requestUrl: String) {

    }

    override fun onSuccess(result: String, requestUrl: String) {

        // Dispatch compares the exact path string given to OkHttpUtil, so each branch must match
        // its request path character for character.
        when(requestUrl){
            "/culture_api/collection/collectionList.htm" -> {
            }
            "/culture_api/collection/removeCollection.htm" -> changePage(tl_tab.getTabAt(tl_tab.selectedTabPosition)!!.text.toString())
        }

    }

    override fun writeSthPositive(contentValue: String) {

    }

    /**
     * The activity passes itself to AlertUtil as the positive listener, so confirming lands here;
     * the removal request names the user whose list is cleared.
     */
    override fun notifyPositive() {
        val postBody = mapOf("accessId" to "ACCESS_ID_PLACEHOLDER", "regUserId" to applicationMemorial.user?.regUserId!!)
        OkHttpUtil.onRequestData(this, "/culture_api/collection/removeCollection.htm", null, postBody, this)
    }

    lateinit var applicationMemorial: ApplicationMemorial
    lateinit var content :View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        applicationMemorial = application as ApplicationMemorial

        setContentView(R.layout.activity_collection)

        title_text.text = "我的收藏"

        title_iv_right.setImageResource(R.drawable.icon_delete_48)
        title_iv_right.visibility = View.VISIBLE
        title_iv_right.onClick {
            AlertUtil.alertNotify(this@MyCollectionActivity, "提示", "是否清空收藏列表", this@MyCollectionActivity)
        }


        tl_tab.addTab(tl_tab.newTab().setText("商品"))
        tl_tab.addTab(tl_tab.newTab().setText("餐品"))
        tl_tab.addTab(tl_tab.newTab().setText("商家"))
        tl_tab.addTab(tl_tab.newTab().setText("餐厅"))

        // TabLayout selects the first added tab before this listener exists, so no selection event
        // fires for it and the first page is shown explicitly.
        changePage("商品")

        tl_tab.onTabSelectedListener {
            onTabSelected {
                changePage(it!!.text.toString())
            }
        }

        onRequestData()

    }


    /**
     * Each call builds a fresh fragment and replaces whatever fills the container, so only one
     * page is attached; the tab label travels under key "text".
     */
    fun changePage(text: String) {
        val bundle = Bundle()
        val fragment = CollectionFragment()
        bundle.putSerializable("text", text)
        fragment.arguments = bundle
        fragmentManager.beginTransaction()
                .replace(com.shuyu.gsyvideoplayer.R.id.content, fragment)
                .commit()
    }

    fun onRequestData(){

        // Throws NullPointerException when no user or regUserId is set; needs applicationMemorial,
        // which onCreate assigns first.
        val regUserId = applicationMemorial.user?.regUserId!!
        val postBody = mapOf(
                "accessId" to "ACCESS_ID_PLACEHOLDER",
                "regUserId" to regUserId,
                "type" to "3"
        )
        OkHttpUtil.onRequestData(this, "/culture_api/collection/collectionList.htm", null, postBody, this)
    }
}
