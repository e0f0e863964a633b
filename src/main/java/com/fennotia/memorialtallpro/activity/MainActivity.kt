/*
 * Runs the app's main screen: it builds the layout in code with Anko, loads a cell list over HTTP
 * for the title spinner, and swaps header icons and click targets as the user changes pages. The
 * five fragments in listFragment sit in a NoTouchViewPager that is tied to a bottom
 * PageNavigationView, and each newly selected page gets initData() and then headViewSet(). A
 * single integer, curr, is written by headViewSet (pager positions 0–4) and foundHeaderSet
 * (fragment codes 12 and 13) and read later by the header click listeners. The companion holds the
 * application and activity context that the nested ListenerBinding relies on, so they must be set
 * in onCreate before any binding is used.
 */
package com.fennotia.memorialtallpro.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.transition.Explode
import android.view.View
import android.view.Window
import android.widget.ArrayAdapter

import com.lljjcoder.style.citylist.bean.CityInfoBean
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.adapter.FragmentAdapter
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.constants.Constants
import com.fennotia.memorialtallpro.fragment.BaseFragment
import com.fennotia.memorialtallpro.fragment.FirstPagePropertyXml
import com.fennotia.memorialtallpro.fragment.FragFound
import com.fennotia.memorialtallpro.fragment.MallPageLayoutXml
import com.fennotia.memorialtallpro.fragment.MinePage
import com.fennotia.memorialtallpro.fragment.QrCodeScan
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.iter.InterOnFragCallBack
import com.fennotia.memorialtallpro.model.ActData
import com.fennotia.memorialtallpro.model.BBKCellInfoBean
import com.fennotia.memorialtallpro.model.BBKPaketannahme
import com.fennotia.memorialtallpro.model.CellInfoVO
import com.fennotia.memorialtallpro.model.Data
import com.fennotia.memorialtallpro.model.FoundGraphicTextListData
import com.fennotia.memorialtallpro.model.ResultsList
import com.fennotia.memorialtallpro.model.VideoData
import com.fennotia.memorialtallpro.util.AlertUtil
import com.fennotia.memorialtallpro.util.IdiUtils
import com.fennotia.memorialtallpro.util.LocationAmapUtil
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.view.NoTouchViewPager
import com.fennotia.memorialtallpro.view.SpecialTab
import com.fennotia.memorialtallpro.view.SpecialTabRound
import com.property.mbnt.pager_bottom_tab.pagerbottomtabstrip.PageNavigationView
import com.property.mbnt.pager_bottom_tab.pagerbottomtabstrip.item.BaseTabItem

import kotlinx.android.synthetic.main.header_layout_main.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.include
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.onPageChangeListener
import org.jetbrains.anko.toast

import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * Acts as the callback target for its fragments through InterOnFragCallBack and for its own HTTP
 * requests through HttpCallBackInter.
 */
class MainActivity : AppCompatActivity(), InterOnFragCallBack, HttpCallBackInter {

    override fun callBack(view: View, position: Int, obj: Any?) {

    }

    override fun callBackFirstPage() {

    }

    /**
     * Dispatches on the request URL, and only the cell-info request is handled. On header state
     * "0000" the results are stored in cellList, and their cellName values are copied in the same
     * order, so spinner position i corresponds to cellList[i]. Any other state or URL is ignored
     * without feedback.
     */
    override fun onSuccess(result: String, requestUrl: String) {
        when(requestUrl){
            "/culture_api/venues/findCellInfoByPage.htm" ->{
                val beanPro = ZDevBeanUtils.json2Bean(result, BBKCellInfoBean::class.java)
                if(beanPro.header.state == "0000"){
                    cellList = beanPro.data.resultsList

                    val list = ArrayList<String>()
                    cellList.forEachIndexed { _, cell ->
                        list.add(cell.cellName)
                    }
                    val cellAdapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list)
                    cellAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    // title_text is the header's spinner. Setting a new adapter replaces whatever
                    // items it showed before.
                    title_text.adapter = cellAdapter
                }
            }
        }
    }

    /**
     * Static holders assigned in onCreate. context always points at the most recently created
     * MainActivity, and ListenerBinding reads both values.
     */
    companion object {
        lateinit var appMemo: ApplicationMemorial
        lateinit var context: Context
    }

    /**
     * Assigned only after a successful cell-info response, so any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cellList: List<CellInfoVO>

    /**
     * Fragments call this to switch the header into one of their own modes, identified by fragId.
     */
    override fun titleCallBack(title: String, fragId: Int) {
        foundHeaderSet(title, fragId)
    }

    /**
     * Hides every optional header view first and then shows only what the code needs, so no state
     * carries over from a previous page. Unlike headViewSet, the right2 icon stays hidden here. 12
     * shows a comment icon in right1, 13 also shows the right-hand text, and any other code leaves
     * only the title visible.
     */
    private fun foundHeaderSet( title: String, fragId: Int) {
        left_back.visibility = View.GONE
        title_text.visibility = View.VISIBLE
        title_tv_right.visibility = View.GONE
        header_img_right2.visibility = View.GONE

        header_img_right3.visibility = View.GONE
        header_img_right1.visibility = View.GONE
        header_img_right2.setImageResource(R.drawable.icon_search_white_32)
        // Codes 12 and 13 never overlap the pager positions 0–4, so the click listeners can tell
        // fragment modes from pages using this one field.
        curr = fragId
        when(fragId){
            12 -> {
                header_img_right1.visibility = View.VISIBLE
                header_img_right1.setImageResource(R.drawable.icon_read_comment_n)
            }
            13 -> {
                header_img_right1.visibility = View.VISIBLE
                title_tv_right.visibility = View.VISIBLE
                title_tv_right.text = "草稿箱"
                header_img_right1.setImageResource(R.drawable.icon_read_comment_n)
            }
        }

    }

    /**
     * pp is the pager position. The default state shows the title plus right2 as a search icon,
     * and each case then adjusts it. For example, pp = 4 shows a settings icon in right1 and a
     * share icon in right2 and hides the title, so a tap on right2 calls AlertUtil.showShare
     * because curr is 4.
     */
    private fun headViewSet(pp: Int) {
        left_back.visibility = View.GONE
        title_text.visibility = View.VISIBLE
        title_tv_right.visibility = View.GONE
        header_img_right2.visibility = View.VISIBLE

        header_img_right3.visibility = View.GONE
        header_img_right1.visibility = View.GONE
        header_img_right2.setImageResource(R.drawable.icon_search_white_32)
        curr = pp
        when (pp) {
            0 -> {
                header_img_right2.visibility = View.GONE
            }
            1 -> {
                header_img_right1.visibility = View.VISIBLE
                header_img_right1.setImageResource(R.drawable.icon_shopping_white_32)
            }
            2 ,3-> {
                title_text.visibility = View.GONE
                header_img_right2.visibility = View.GONE
            }
            4 -> {
                header_img_right1.visibility = View.VISIBLE
                header_img_right2.visibility = View.VISIBLE
                header_img_right2.setImageResource(R.drawable.icon_share_white_32)
                header_img_right1.setImageResource(R.drawable.icon_sysset_white_32)
                title_text.visibility = View.GONE
            }
        }
    }

    /**
     * The order must match the tab items added in onCreate and the pager positions. Every entry is
     * cast to BaseFragment, and index 2 receives permission results for request code 400.
     */
    private val listFragment: List<Fragment> = listOf(FirstPagePropertyXml(), MallPageLayoutXml(), QrCodeScan(), FragFound(), MinePage())

    private var testColors = intArrayOf(-12232092, -16746133, -8825528, -10794681, R.color.dBlue)
    /**
     * Current header mode: a pager position 0–4 or a fragment code 12/13. It starts at 0, the
     * first page.
     */
    private var curr: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestFeature must be called before content is set, which is why it runs ahead of the
        // relativeLayout builder below.
        if (Build.VERSION.SDK_INT >= 21) {
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
            window.enterTransition = Explode()
            window.exitTransition = Explode()
        }
        appMemo = this.application as ApplicationMemorial
        // The redirect clears the task, but the rest of onCreate still runs.
        if(appMemo.user == null){
            val intent = Intent(this, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }

        context = this
        // Asks for page 1 with 100 entries per page. The response arrives in onSuccess because
        // this activity is passed as the callback.
        val map = HashMap<String, String>()
        map.put("accessId", "10000001")
        map.put("countPerPages", "100")
        map.put("pageNumbers", "1")
        OkHttpUtil.onRequestData(context, "/culture_api/venues/findCellInfoByPage.htm", null, map, this)
        // The Anko builder becomes the activity's content view, which is why the synthetic header
        // views are only usable after this block.
        relativeLayout {
            val header = include<ConstraintLayout>(R.layout.header_layout_main) {
            }
            // Fixed ids let the pager's below/above rules refer to the header and the tab bar.
            header.id = R.id.id_2

            val tab = PageNavigationView(this@MainActivity).apply {
                id = R.id.id_1
                setBackgroundResource(0)
            }.lparams(width = matchParent, height = dip(55)) {
                alignParentBottom()
            }

            val pager = NoTouchViewPager(this@MainActivity)
            pager.id = IdiUtils.generateViewId()
            // onPageSelected does not fire for the starting page, which is why page 0 is
            // initialised by hand after the adapter is set.
            pager.onPageChangeListener {
                onPageSelected {
                    (listFragment[it] as BaseFragment).initData()
                    headViewSet(it)
                }
            }
            // The pager fills the space between the header and the bottom tab bar.
            pager.lparams(width = matchParent, height = matchParent) {
                below(header.id)
                above(tab.id)
            }
            pager.adapter = FragmentAdapter(supportFragmentManager, listFragment)
            addView(pager)
            (listFragment[0] as BaseFragment).initData()
            // The five items follow listFragment's order. setupWithViewPager keeps the selected
            // tab and the pager page in step, which in turn triggers onPageSelected.
            val controller = tab.material()
                    .addItem(R.drawable.icon_main_first_n, "首页", testColors[0])
                    .addItem(R.drawable.icon_main_shiji, "商城", testColors[1])
                    .addItem(R.drawable.icon_main_scan, "扫一扫", testColors[2])
                    .addItem(R.drawable.icon_main_hudon, "发现", testColors[3])
                    .addItem(R.drawable.icon_main_mine, "我的", testColors[4])
                    .setDefaultColor(0x89FFFFFF.toInt())
                    .setMode(3)
                    .build()
            addView(tab)
            controller.setupWithViewPager(pager)
        }
        // Applies page 0's header, since the page listener has not fired yet. initListener must
        // follow the layout so the header views exist.
        headViewSet(0)
        initListener()
    }

    /**
     * Each handler reads curr at click time, so one view can open different screens depending on
     * the current page or fragment mode.
     */
    private fun initListener() {
        header_img_right1.onClick {
            // Pages 1 and 12/13 send users who are not logged in to LoginActivity instead. Code 13
            // passes flag 0 to WriteForumActivity, and any other value does nothing.
            when(curr){
                1 ->{
                    if(appMemo.user != null ) {
                        startActivity<ShoppingCartActivity>()
                    }else {
                        startActivity<LoginActivity>()
                    }

                }
                4 -> {
                    startActivity<SystemSetActivity>()
                }
                12 ->{
                    if(appMemo.user != null ) {
                        startActivity<ActPublicActivity>()
                    }else {
                        startActivity<LoginActivity>()
                    }


                }
                13 ->{
                    if(appMemo.user != null ) {
                        startActivity<WriteForumActivity>("flag" to 0)
                    }else {
                        startActivity<LoginActivity>()
                    }
                }
            }


        }

        // The right-hand text is shown only in mode 13, which is also the only mode this handler
        // acts on.
        title_tv_right.onClick {
            if(curr == 13){
                if(appMemo.user != null ) {
                    startActivity<DraftsActivity>()
                }else {
                    startActivity<LoginActivity>()
                }

            }

        }

        // Opens search on every page except 4, where the same icon shows share and opens the share
        // dialog. In modes 12 and 13 this view is hidden.
        header_img_right2.onClick {
            if(curr != 4) {
                startActivity<SearchActivity>()
            }else {
                AlertUtil.showShare(this@MainActivity)
            }
        }
    }

    /**
     * Starts a chain: the phone-state request uses code 100, and once it is granted,
     * permissionLocation runs either directly or from onRequestPermissionsResult.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun permissionReadPhone() {
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    arrayOf(Manifest.permission.READ_PHONE_STATE), Constants.BAIDU_READ_PHONE_STATE)

        } else {
            permissionLocation()
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun permissionLocation() {
        // Requests location only when neither coarse nor fine is granted. If either one is already
        // granted, nothing happens.
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), Constants.BAIDU_LOCATION_STATE)
        }
    }

    /**
     * 100 continues the chain into the location request or shows a toast. 200 shows a toast if
     * either location permission is denied. 400 is passed on to the scan fragment at index 2.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            Constants.BAIDU_READ_PHONE_STATE -> {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        permissionLocation()
                    }

                } else {
                    toast("定位功能读取手机状态权限")
                }
            }
            Constants.BAIDU_LOCATION_STATE -> {
                // Indices follow the array order in permissionLocation: 0 is coarse location and 1
                // is fine location.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    toast("定位功能需要获取手机位置权限")
                }
            }
            Constants.requestPermissionCode ->{
                listFragment[2].onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    /**
     * Builds a plain bottom tab with normal and checked icons plus fixed default and checked text
     * colours. newRoundItem below does the same with the round style.
     */
    private fun newItem(drawable: Int, checkedDrawable: Int, text: String): BaseTabItem {
        val normalItemView = SpecialTab(this)
        normalItemView.initialize(drawable, checkedDrawable, text)
        normalItemView.setTextDefaultColor(-0x777778)
        normalItemView.setTextCheckedColor(-0xff6978)
        return normalItemView
    }

    private fun newRoundItem(drawable: Int, checkedDrawable: Int, text: String): BaseTabItem {
        val roundItemView = SpecialTabRound(this)
        roundItemView.initialize(drawable, checkedDrawable, text)
        roundItemView.setTextDefaultColor(-0x777778)
        roundItemView.setTextCheckedColor(-0xff6978)
        return roundItemView
    }

    //定位
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Acts only on the city-select request code with RESULT_OK. The "cityinfo" extra is cast
        // to CityInfoBean, and its name is stored as the current city through
        // LocationAmapUtil.getAppManager().
        if (requestCode == REQUEST_CODE_CITY_SELECT) {
            if (resultCode == Activity.RESULT_OK) {
                val cityinfo = data!!.getSerializableExtra("cityinfo")
                val appManager = LocationAmapUtil.getAppManager()
                appManager.cityLoc = (cityinfo as CityInfoBean).name

            }
        }
    }

    private val myPermissionsRequestWriteExternalStorage = 1

    /**
     * The request code that onActivityResult compares against for a city-select result.
     */
    private val REQUEST_CODE_CITY_SELECT = 1001

    //播放器
    private var mediaPlayer: IjkMediaPlayer? = null




    override fun onJsonError(result: String, requestUrl: String) {

    }

    override fun onError(response: Response<String>?) {

    }

    /**
     * A click handler for list bindings that chooses its behaviour by the item's runtime type. It
     * reads the companion's context and appMemo, so it works only after a MainActivity has run
     * onCreate.
     */
    class ListenerBinding<in T> : HttpCallBackInter {

        /**
         * Handles only the sign-up response: state "0000" shows a success toast, and anything else
         * is silent.
         */
        override fun onSuccess(result: String, requestUrl: String) {
            when(requestUrl){
                "/culture_api/activityInfo/addCancelInActivity.htm" -> {
                    val header = ZDevBeanUtils.json2Bean(result, BBKPaketannahme::class.java).header
                    if (header!!.state == "0000") {
                        context.toast("报名成功")
                    }
                }
            }
        }

        override fun onError(response: Response<String>?) {

        }

        override fun onJsonError(result: String, requestUrl: String) {

        }

        /**
         * Acts only on ActData. A logged-out user is sent to LoginActivity. Otherwise the activity
         * id, the user's regUserId and the accessId are posted, and the reply comes back to this
         * binding's onSuccess.
         */
        fun onClickText(item: T) {
            when(item){
                is ActData -> {
                    if(appMemo.user == null){
                        context.startActivity<LoginActivity>()
                    }else {
                        OkHttpUtil.onRequestData(context, "/culture_api/activityInfo/addCancelInActivity.htm", null, mapOf("activityId" to item.activityId!!,
                                "userId" to appMemo.user!!.regUserId!!, "accessId" to "10000001"), this@ListenerBinding)
                    }
                }
            }
        }

        /**
         * ActData opens its detail screen with the item as an extra. ResultsList opens
         * TopicActivity with newsId and cellId. FoundGraphicTextListData only prints imgFull, and
         * Data does nothing.
         */
        fun onItemClick(item: T) {
            when(item){
                is ActData -> {
                    context.startActivity<ActDetailActivity>("data" to item)

                }
                is FoundGraphicTextListData ->{
                    println(item.imgFull)
                }
                is ResultsList ->{
                    context.startActivity<TopicActivity>("newsId" to item.newsId, "cellId" to item.cellId)
                }
                is Data ->{

                }
                is VideoData ->{
                    // A VideoData whose title equals this fixed label opens the auto-play list,
                    // and any other video opens ScrollingActivity, each with the item as "data".
                    if(item.title == "更多"){
                        context.startActivity<AutoPlayRecyclerViewActivity>("data" to item)
                    }else {
                        context.startActivity<ScrollingActivity>("data" to item)
                    }
                }
            }
        }
    }
}
