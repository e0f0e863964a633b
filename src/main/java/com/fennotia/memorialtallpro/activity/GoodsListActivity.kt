/*
 * Shows one shop type's goods categories as scrollable tabs and swaps a fragment into the content
 * container for whichever tab is selected. onCreate sets up the location title and back button.
 * initData then registers the tab listener and requests the categories. onSuccess rebuilds the
 * category list, adds one tab per entry and opens the first page. Tab positions index straight
 * into arrayList, so tabs and list must be filled in the same order. OkGo requests tagged with
 * this activity are cancelled when it is destroyed.
 */
package com.fennotia.memorialtallpro.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.View

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.fragment.GoodListFragmentTemp
import com.fennotia.memorialtallpro.fragment.MallPage
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.iter.InterOnFragCallBack
import com.fennotia.memorialtallpro.model.ClassifyBean
import com.fennotia.memorialtallpro.model.ObjectBean
import com.fennotia.memorialtallpro.model.StoreAndRestaurantData
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.LocationAmapUtil
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ZDevBeanUtils

import kotlinx.android.synthetic.main.activity_fieldhis.*

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.design.coroutines.onTabSelectedListener
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk25.coroutines.onClick

class GoodsListActivity : SwipeBackActivity(), HttpCallBackInter, InterOnFragCallBack {


    /**
     * Index i holds the category for tab i. It is cleared and refilled on every successful
     * category response.
     */
    val arrayList: ArrayList<ClassifyBean> = ArrayList()

    companion object {
        lateinit var context: Context
    }

    /**
     * The entry with classId "1" gets MallPage. Any other entry gets a GoodListFragmentTemp that
     * receives the bean under the "channel" key.
     */
    internal fun changePage(channelItem: ClassifyBean) {
        val bundle = Bundle()
        val temp: GoodListFragmentTemp = GoodListFragmentTemp()
        bundle.putSerializable("channel", channelItem)
        temp.arguments = bundle
        if (channelItem.classId == "1") {
            supportFragmentManager.beginTransaction()
                    .replace(com.shuyu.gsyvideoplayer.R.id.content, MallPage())
                    .commit()
        } else {
            supportFragmentManager.beginTransaction()
                    .replace(com.shuyu.gsyvideoplayer.R.id.content, temp)
                    .commit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels OkGo requests tagged with this activity instance.
        OkGo.getInstance().cancelTag(this@GoodsListActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fieldhis)
        title_text.visibility = View.VISIBLE//定位
        title_text.text = LocationAmapUtil.getAppManager().cityLoc
        title_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_location_white_32, 0, 0, 0)
        tittle_back.imageResource = R.drawable.icon_back_white_32
        tittle_back.visibility = View.VISIBLE

        LocationAmapUtil.getAppManager().locationAmap(applicationContext, title_text, "not_main")
        initData()
        initListener()
    }

    private fun initListener() {

        title_text.onClick {
            // Opens address selection with request code 101 and no extras.
            AnkoInternals.internalStartActivityForResult(this@GoodsListActivity, CommonAddressActivity::class.java, 101, arrayOf())
        }

        tittle_back.onClick {
            finish()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun initData() {
        // OnClickListener reads this companion field. Since it is lateinit, calling onItemClick
        // before initData runs throws UninitializedPropertyAccessException.
        context = this@GoodsListActivity
        tl_tab.tabMode = TabLayout.MODE_SCROLLABLE
        tl_tab.onTabSelectedListener {
            onTabSelected {
                // The tab position is used directly as the list index. For example, tab 0 is the
                // fixed entry with classId "1", so selecting it shows MallPage.
                changePage(arrayList[it!!.position])
            }
        }
        requestData()
    }

    fun requestData() {
        // shopTypeId comes from the "typeId" intent extra. This activity is passed as the
        // callback, so the reply reaches onSuccess with this path as requestUrl.
        OkHttpUtil.onRequestData(this, "/culture_api/commodity/getCommodityClassByShopTypeId.htm", null,
                mapOf("accessId" to "10000001", "shopTypeId" to intent.getStringExtra("typeId")), this@GoodsListActivity)
    }

    override fun onError(response: Response<String>?) {
    }

    override fun onSuccess(result: String, requestUrl: String) {
        // Replies are routed by request path; any other path is ignored.
        when (requestUrl) {
            "/culture_api/commodity/getCommodityClassByShopTypeId.htm" -> {

                arrayList.clear()
                // first tab is the fixed "recommended" category, shown as the mall page
                arrayList.add(ClassifyBean(1.toString(), "推荐", type = 1))
                // The response is parsed as an ObjectBean. Its data is then serialized back to
                // JSON and parsed again as a list of ClassifyBean. If bean2Json returns null,
                // toJson!! throws.
                val objectBean = ZDevBeanUtils.json2Bean(result, ObjectBean::class.java)
                val toJson = ZDevBeanUtils.bean2Json(objectBean.data)
                val fromJsonList = ZDevBeanUtils.fromJsonList(toJson!!, ClassifyBean::class.java)
                // Server categories follow the fixed first entry, so server item k sits at tab k +
                // 1.
                arrayList.addAll(fromJsonList)
                arrayList.forEach { tl_tab.addTab(tl_tab.newTab().setText(it.className)) }
                // Index 0 is always the fixed entry, so the first page shown is MallPage.
                changePage(arrayList[0])
            }
        }
    }

    override fun onJsonError(result: String, requestUrl: String) {
    }

    override fun callBack(view: View, position: Int, any: Any?) {
    }

    override fun callBackFirstPage() {
    }

    override fun titleCallBack(title: String, fragId: Int) {
    }

    class OnClickListener<T> {
        /**
         * Only a StoreAndRestaurantData item opens GoodsAndFoodsDetail, passing the item as "data"
         * and flag 0. Other types do nothing.
         */
        fun onItemClick(t: T) {
            when (t) {
                is StoreAndRestaurantData -> AnkoInternals.internalStartActivity(context, GoodsAndFoodsDetail::class.java, arrayOf("data" to t, "flag" to 0))
            }
        }
    }

}
