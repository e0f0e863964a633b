/*
 * Builds a home screen: a header with a grid of feature shortcuts, an ad banner, venue details and
 * a four-tab short list, placed above a list of recommended items. Every request goes through
 * OkHttpUtil.onRequestData with this fragment as callback, and onSuccess picks the parser and
 * target list only by the request path, so each path string must match exactly between request and
 * dispatch. onCreateView runs initView and then initListener, and initData waits on viewsReady
 * before firing reqDa. All four tabs share lVenue, which showFootText refills up to four entries,
 * and the shortcut grid checks appl.user before opening login-only screens.
 */
package com.fennotia.memorialtallpro.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.bigkoo.convenientbanner.ConvenientBanner
import com.lljjcoder.style.citylist.Toast.ToastUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.activity.ActPublicActivity
import com.fennotia.memorialtallpro.activity.ActivityVenuePerson
import com.fennotia.memorialtallpro.activity.AutoPlayRecyclerViewActivity
import com.fennotia.memorialtallpro.activity.ClassifyItemsActivity
import com.fennotia.memorialtallpro.activity.ComplaintActivity
import com.fennotia.memorialtallpro.activity.LoginActivity
import com.fennotia.memorialtallpro.activity.MyCellActivity
import com.fennotia.memorialtallpro.activity.Repair2Acivity
import com.fennotia.memorialtallpro.activity.RestaurantActivity
import com.fennotia.memorialtallpro.activity.ScrollingActivity
import com.fennotia.memorialtallpro.activity.SiteLeaseActivity
import com.fennotia.memorialtallpro.activity.VenuePersonActivity
import com.fennotia.memorialtallpro.adapter.FirstPageContentAdapter
import com.fennotia.memorialtallpro.adapter.FirstPageTypeAdapter
import com.fennotia.memorialtallpro.adapter.VenueAdapter1
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.iter.InterOnPositive
import com.fennotia.memorialtallpro.model.AdvertiseData
import com.fennotia.memorialtallpro.model.CharactersAndExhibits
import com.fennotia.memorialtallpro.model.Data
import com.fennotia.memorialtallpro.model.MulItem
import com.fennotia.memorialtallpro.model.ObjectBean
import com.fennotia.memorialtallpro.model.TypeBean
import com.fennotia.memorialtallpro.model.VenueData
import com.fennotia.memorialtallpro.model.VenueImgBean
import com.fennotia.memorialtallpro.model.VenueImgData
import com.fennotia.memorialtallpro.model.VideoBean
import com.fennotia.memorialtallpro.model.VideoData
import com.fennotia.memorialtallpro.util.AlertUtil
import com.fennotia.memorialtallpro.util.LoadImageUtil
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.view.LocalImageHolderView
import com.fennotia.memorialtallpro.view.MixtureTextView
import com.fennotia.memorialtallpro.view.TitanicTextView

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.jetbrains.anko.sdk25.coroutines.onCheckedChange
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * Implements InterOnPositive so that the login prompt from AlertUtil.alertNotify can call back
 * into notifyPositive.
 */
class FirstPagePropertyXml : BaseFragment(), HttpCallBackInter, InterOnPositive {

    private var pageNumber = 1   //页码
    private val countPerPages = 5 //每一页数量

    private var typeDataList: MutableList<TypeBean>  //区域一TypeBean数据
    /**
     * Rows of the main list, each wrapped as MulItem.CONTENT; only the commodity recommendation
     * response fills it, and the row click passes the element at the clicked index.
     */
    private val lContent = ArrayList<MulItem<Any>>()
    private lateinit var adapter: FirstPageContentAdapter


    private lateinit var firstPageManager: LinearLayoutManager

    private var gridLayoutManager2: GridLayoutManager? = null
    private lateinit var gridLayoutManager: GridLayoutManager

    private lateinit var adapterType: FirstPageTypeAdapter<TypeBean>
    private lateinit var gridLayoutManagerType: GridLayoutManager

    /**
     * Each VenueAdapter1 is built from this same list object, and the code only clears and refills
     * it in place, never reassigns it.
     */
    private var lVenue = ArrayList<Any>()
    private var venueAdapter: VenueAdapter1? = null

    /**
     * Holds the AdvertiseData entries from the ad response; the banner pages are built from this
     * list.
     */
    private val imgBgId = ArrayList<Any>()
    /**
     * Kept across onCreateView calls so the layout is inflated once, though initView still runs
     * every time and rebuilds the header and adapters.
     */
    private var viewRoot: View? = null
    /**
     * Replaced on every setVenueAdapter call; showFootText always acts on the footer of the
     * current venue adapter.
     */
    var viewFoot: View? = null

    private lateinit var viewHeader: View

    lateinit var appl: ApplicationMemorial
    /**
     * Set at the end of initView and read from the Timer thread in initData to know when reqDa may
     * run.
     */
    var viewsReady=false
    /**
     * Seven entries with "更多" (type 12) last; onActivityResult keeps only the last entry and
     * inserts the returned items before it, so that entry must stay last.
     */
    init {
        typeDataList = ArrayList()
        typeDataList!!.clear()
        typeDataList!!.add(TypeBean(1, "在线点餐", "2131230960", 1))
        typeDataList!!.add(TypeBean(2, "活动发布", "2131230957", 1))
        typeDataList!!.add(TypeBean(3, "投诉建议", "2131230957", 1))
        typeDataList!!.add(TypeBean(4, "报事报修", "2131230957", 1))
        typeDataList!!.add(TypeBean(8, "我的小区", "2131230957", 1))
        typeDataList!!.add(TypeBean(5, "场地租赁", "2131230957", 1))
        typeDataList!!.add(TypeBean(12, "更多", "2131230954", 1))
    }

    override fun writeSthPositive(contentValue: String) {

    }

    override fun notifyPositive() {
        // Reached when the user accepts the login prompt shown for a login-only shortcut.
        activity.startActivity<LoginActivity>()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with attachToRoot false, since the fragment manager attaches the returned view
        // itself.
        if (viewRoot == null) {
            viewRoot = inflater.inflate(R.layout.frag_mallpage, container, false)
        }
        initView()
        initListener()
        // appl must be set before any type item is clicked, because the login checks read
        // appl.user.
        appl=activity!!.application as ApplicationMemorial
        return viewRoot
    }

    private fun initListener() {
        val group = viewHeader.findViewById<RadioGroup>(R.id.rg_header)
        // Every tab clears lVenue, swaps in a fresh adapter with its own row layout and layout
        // manager, then requests the first page; tabs 1 and 4 share the honor path with typeId 1
        // and 2, so onSuccess parses both the same way.
        group.onCheckedChange { _, checkedId ->
            when (checkedId) {
                R.id.rb_header_1 -> {

                    lVenue.clear()
                    setVenueAdapter(R.layout.adapter_venue_person, LinearLayoutManager(activity))
                    changFragment("/culture_api/honorInfo/findHonorInfoByPageApp.htm", 1)
                }
                R.id.rb_header_2 -> {
                    lVenue.clear()
                    setVenueAdapter(R.layout.adapter_venue_video_item, GridLayoutManager(activity, 2))
                    changFragment("/culture_api/imgInfo/findVideoInfoByPageApp.htm", 1)
                }
                R.id.rb_header_3 -> {
                    lVenue.clear()
                    setVenueAdapter(R.layout.adapter_venue_image, LinearLayoutManager(activity))
                    changFragment("/culture_api/imgInfo/findImgInfoByPageApp.htm", 2)
                }
                R.id.rb_header_4 -> {
                    lVenue.clear()
                    setVenueAdapter(R.layout.adapter_venue_person, LinearLayoutManager(activity))
                    changFragment("/culture_api/honorInfo/findHonorInfoByPageApp.htm", 2)
                }
                else -> {
                }
            }
        }
        // Routing is by goodsTypeSid, not by position. Types 2, 3, 4 and 8 need a logged-in user;
        // otherwise a dialog is shown whose positive button leads to notifyPositive. Type 12 sends
        // the whole type list and expects a result under request code 101.
        adapterType.setOnItemChildClick { _, _, i ->
            when (typeDataList!![i].goodsTypeSid) {
                // Type 0 is not in the initial list, so it can only arrive in the list returned
                // from ClassifyItemsActivity; ids not listed here, such as 6, do nothing on click.
                0 -> ToastUtils.showLongToast(context, "对不起,该功能尚未实现")
                // Opens the restaurant screen with a fixed typeId; no login check is made for this
                // entry.
                1 -> activity.startActivity<RestaurantActivity>("typeId" to "1152601737775700")
                2 -> {
                    if(appl.user==null) {
                        AlertUtil.alertNotify(activity, "提示", "用户未登录，请先登录", this@FirstPagePropertyXml)
                    } else {
                        activity.startActivity<ActPublicActivity>("flag" to 1)
                    }
                }
                3 -> {
                    if(appl.user==null) {
                        AlertUtil.alertNotify(activity, "提示", "用户未登录,是否前往登录？", this@FirstPagePropertyXml)
                    } else {
                        activity.startActivity<ComplaintActivity>()
                    }
                }
                4 -> {
                    if(appl.user==null){
                        AlertUtil.alertNotify(activity,"提示","用户未登录,是否前往登录？",this@FirstPagePropertyXml)
                    }else{
                        activity.startActivity<Repair2Acivity>()
                    }
                }
                5 -> activity.startActivity<SiteLeaseActivity>()
                8 -> {
                    if(appl.user==null){
                        AlertUtil.alertNotify(activity,"提示","用户未登录,是否前往登录？",this@FirstPagePropertyXml)
                    }else{
                        activity.startActivity<MyCellActivity>()
                    }
                }
                12 -> startActivityForResult(activity.intentFor<ClassifyItemsActivity>("typeList" to typeDataList), 101)
            }
        }
        // Opens VenuePersonActivity with the MulItem found at the clicked index in lContent.
        adapter.setOnItemChildClick { adapter, view, i ->
            activity.startActivity<VenuePersonActivity>("data" to lContent[i])
        }
    }

    /**
     * description ：生成示例视频数据
     */
    private fun resolveData() {
        val list = ArrayList<Any>()
        for (i in 0..5) {
            if (i % 2 == 0) {
                val data = VideoData()
                data.url = "http://9890.vod.myqcloud.com/9890_4e292f9a3dd011e6b4078980237cc3d3.f20.mp4"
                data.title = "深圳市绿色低碳科技促进会"
                list.add(data)
            } else {
                val data = VideoData()
                data.url = "http://9890.vod.myqcloud.com/9890_4e292f9a3dd011e6b4078980237cc3d3.f20.mp4"
                data.title = "当咖啡遇上公寓"
                list.add(data)
            }
        }
        showFootText(list)
    }


    /**
     * Sends fixed access and cell ids plus typeId and paging; pageNumber is never changed here, so
     * each call asks for page 1 with 5 entries. With showFootText keeping four, a full page of 5
     * is what makes the "load more" footer appear.
     */
    private fun changFragment(url: String, typeId: Int) {
        OkHttpUtil.onRequestData(context!!, url, null,
                mapOf("accessId" to "10000001",
                        "cellId" to "1152585479927300",
                        "typeId" to "" + typeId,
                        "pageNumbers" to "" + pageNumber,
                        "countPerPages" to "" + countPerPages
                ), this)
    }

    @SuppressLint("InflateParams")
    private fun initView() {
        // Inflated without a parent, which the SuppressLint covers, because the header is later
        // added to the main adapter by addHeaderView.
        viewHeader = LayoutInflater.from(context).inflate(R.layout.frag_firstpager_header, null)
        adapterType = FirstPageTypeAdapter(R.layout.main_first_recycler_item, typeDataList!!)
        gridLayoutManagerType = GridLayoutManager(context, 4)
        gridLayoutManagerType.isSmoothScrollbarEnabled = false
        viewHeader.findViewById<RecyclerView>(R.id.banner_recycler).layoutManager = gridLayoutManagerType
        viewHeader.findViewById<RecyclerView>(R.id.banner_recycler).adapter = adapterType
        // Checking the first tab here happens before initListener registers the change listener,
        // so no request fires now; reqDa later reads which tab is checked.
        viewHeader.findViewById<RadioGroup>(R.id.rg_header).check(R.id.rb_header_1)
        setVenueAdapter(R.layout.adapter_venue_person, LinearLayoutManager(activity))

        adapter = FirstPageContentAdapter(lContent)
        gridLayoutManager = GridLayoutManager(context, 2)
        firstPageManager = LinearLayoutManager(context)
        viewRoot!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = firstPageManager
        adapter.addHeaderView(viewHeader)
        viewRoot!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The header at position 0 and items of view type 1 take both of the 2 spans; every other
        // item takes one span.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (position) {
                    0 -> 2
                    else -> {
                        when (adapter.getItemViewType(position)) {
                            1 -> 2
                            else -> 1
                        }
                    }
                }
            }
        }
        viewRoot!!.findViewById<TitanicTextView>(R.id.titanic).visibility = View.GONE
        val swipeRefreshLayout = viewRoot!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        // The spinner is cleared at once rather than when the data arrives, then reqDa reissues
        // every request.
        swipeRefreshLayout.setOnRefreshListener {
            viewRoot!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false

            reqDa()
        }
        viewsReady=true
    }


    override fun initData() {
        val timer = Timer()
        // Polls every 100 ms, first after 10 ms, until initView has set viewsReady. Only then are
        // viewHeader and the adapters ready for reqDa. The task posts reqDa to the UI thread
        // because it touches views, then cancels itself so the request batch runs once.
        timer.schedule(object : TimerTask() {
            override fun run() {
                if (viewsReady) {
                    activity.runOnUiThread {
                        reqDa()
                    }
                    cancel()
                }
            }
        }, 10, 100)
    }

    /**
     * Replaces the layout manager, adapter and footer of the content_venue list together; the
     * footer starts hidden until showFootText decides whether there is more to show.
     */
    private fun setVenueAdapter(layout: Int, layoutManager: RecyclerView.LayoutManager) {
        viewHeader.findViewById<RecyclerView>(R.id.content_venue).layoutManager = layoutManager
        venueAdapter = VenueAdapter1(layout, lVenue)
        viewFoot = LayoutInflater.from(context).inflate(R.layout.smoothlistview_footer, null)
        venueAdapter!!.addFooterView(viewFoot!!)
        viewFoot!!.visibility = View.GONE
        viewHeader.findViewById<RecyclerView>(R.id.content_venue).adapter = venueAdapter
        // The screen opened depends on the element type: Data goes to VenuePersonActivity,
        // VideoData to ScrollingActivity, and VenueImgData opens nothing.
        venueAdapter!!.setOnItemChildClick { adapter, _, position ->
            when (lVenue[position] as Any) {
                is Data -> {
                    activity.startActivity<VenuePersonActivity>("data" to lVenue[position])
                }
                is VenueImgData -> {
                }
                is VideoData -> {
                    activity.startActivity<ScrollingActivity>("data" to lVenue[position])
                }
            }
        }
    }


    /**
     * Issues four requests: ads, cell info, the checked tab's list and recommendations. Each
     * response is handled independently by path, and if no tab is checked, no tab request is sent.
     */
    internal fun reqDa() {
        OkHttpUtil.onRequestData(context!!, "/culture_api/ad/findAdInfoListApp.htm", null, mapOf("accessId" to "10000001", "typeId" to "1", "cellId" to "1152585479927300"), this)
        OkHttpUtil.onRequestData(context!!, "/culture_api/venues/findCellInfoApp.htm", null, mapOf("accessId" to "10000001", "cellId" to "1152585479927300"), this)
        when {
            viewHeader.findViewById<RadioButton>(R.id.rb_header_1).isChecked -> changFragment("/culture_api/honorInfo/findHonorInfoByPageApp.htm", 1)
            viewHeader.findViewById<RadioButton>(R.id.rb_header_2).isChecked -> changFragment("/culture_api/imgInfo/findVideoInfoByPageApp.htm", 1)
            viewHeader.findViewById<RadioButton>(R.id.rb_header_3).isChecked -> changFragment("/culture_api/imgInfo/findImgInfoByPageApp.htm", 2)
            viewHeader.findViewById<RadioButton>(R.id.rb_header_4).isChecked -> changFragment("/culture_api/honorInfo/findHonorInfoByPageApp.htm", 2)
        }

        OkHttpUtil.onRequestData(context!!, "/culture_api/venues/findCommodityRecommendationApp.htm", null, mapOf("cellId" to "1152585479927300", "accessId" to "10000001"), this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending OkGo requests that carry this fragment's context as tag.
        OkGo.getInstance().cancelTag(context)

    }

    override fun onSuccess(result: String, requestUrl: String) {
        // The body is parsed into ObjectBean and its data field re-serialised into rdData, which
        // only the ad branch uses; every other branch re-parses the full result into its own bean
        // type.
        val rd = ZDevBeanUtils.json2Bean(result, ObjectBean::class.java)
        val rdData = ZDevBeanUtils.bean2Json(rd.data)
        when (requestUrl) {
            "/culture_api/ad/findAdInfoListApp.htm" -> {
                imgBgId.clear()
                imgBgId.addAll(ZDevBeanUtils.fromJsonList(rdData!!, AdvertiseData::class.java))
                // Banner pages are built by LocalImageHolderView from imgBgId and turn every 3000
                // ms.
                viewHeader.findViewById<ConvenientBanner<Any>>(R.id.banner).setPages({ LocalImageHolderView() }, imgBgId)
                        .setPageIndicator(intArrayOf(R.drawable.guide_background, R.drawable.guide_animation_point1))
                        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                        .startTurning(3000)
            }
            "/culture_api/imgInfo/findImgInfoByPageApp.htm" -> {
                // Clearing first matters because showFootText only appends while lVenue has fewer
                // than four entries; old entries left in place would block the new ones.
                lVenue.clear()
                val data = ZDevBeanUtils.json2Bean(result, VenueImgBean::class.java).data
                showFootText(data!!.resultsList!!)
            }
            "/culture_api/honorInfo/findHonorInfoByPageApp.htm" -> {
                lVenue.clear()
                val data = ZDevBeanUtils.json2Bean(result, CharactersAndExhibits::class.java).data

                showFootText(data!!)
            }
            "/culture_api/imgInfo/findVideoInfoByPageApp.htm" -> {
                lVenue.clear()
                val data = ZDevBeanUtils.json2Bean(result, VideoBean::class.java).data
                showFootText(data!!)
            }
            "/culture_api/venues/findCellInfoApp.htm" -> {
                val data = ZDevBeanUtils.json2Bean(result, VenueData::class.java).data
                // Each entry writes to the same header views, so with several entries the last one
                // is what remains on screen.
                for (d in data!!) {
                    viewHeader.findViewById<TextView>(R.id.tvVenueTitle).text = d.cellName
                    viewHeader.findViewById<MixtureTextView>(R.id.mixture).text = d!!.remark
                    LoadImageUtil.loadImage(context!!, viewHeader.findViewById<ImageView>(R.id.iv_Venue), d.url!!)
                }
            }
            "/culture_api/venues/findCommodityRecommendationApp.htm" -> {
                val datListCharact = ZDevBeanUtils.json2Bean(result, CharactersAndExhibits::class.java)
                // The previous rows are dropped and the list is rebuilt from the response, then
                // the whole adapter is refreshed.
                lContent.clear()
                for (d in datListCharact.data!!) {
                    lContent.add(MulItem(MulItem.CONTENT, d))
                }
                adapter.notifyDataSetChanged()
            } else -> {
                // Any path without a branch shows the path itself as a toast.
                context!!.toast(requestUrl).show()
            }
        }
    }

    override fun onJsonError(result: String, requestUrl: String) {}

    override fun onError(response: Response<String>?) {
        response!!.body()
    }

    /**
     * description ：最多展示前四条数据，超过四条时显示"点击加载更多"
     *
     * @param ld 返回的数据列表
     */
    private fun showFootText(ld: List<*>) {
        // Example: with lVenue empty and 6 items in ld, the first 4 are added and the loop runs on
        // without adding more; had lVenue already held 2, only 2 more would fit.
        for (o in ld) {
            if (lVenue.size < 4) {
                lVenue.add(o!!)
            }
        }
        // The footer shows only for more than four items; exactly four hides it, as there is
        // nothing beyond the shown rows.
        if (ld.size > 4) {
            viewFoot!!.visibility = View.VISIBLE
            viewFoot!!.findViewById<ProgressBar>(R.id.smoothlistview_footer_progressbar).visibility = View.GONE
            viewFoot!!.findViewById<TextView>(R.id.smoothlistview_footer_hint_textview).visibility = View.VISIBLE
            viewFoot!!.findViewById<TextView>(R.id.smoothlistview_footer_hint_textview).text = "点击加载更多"
            // Each call sets a new listener that captures this call's ld, so the click always
            // refers to the latest response.
            viewFoot!!.findViewById<TextView>(R.id.smoothlistview_footer_hint_textview).onClick {
                // The target screen is chosen by the type of the first item of the full response,
                // and only that first item is passed along.
                when (ld[0]) {
                    is Data,
                    is VenueImgData -> activity.startActivity<ActivityVenuePerson>("data" to ld[0])

                    is VideoData -> activity.startActivity<AutoPlayRecyclerViewActivity>("data" to ld[0])
                }
            }
        } else {
            viewFoot!!.visibility = View.GONE
        }
        // The adapter is refreshed whether or not the footer changed, since lVenue may have been
        // cleared by the caller.
        venueAdapter!!.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 101 is the request code used when the "更多" shortcut starts ClassifyItemsActivity.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // Example: with 7 entries, subList(0, 6).clear() leaves only the last one ("更多"), and
            // the returned items are then inserted at index 0, so that entry stays last.
            typeDataList.subList(0, typeDataList.size - 1).clear()
            typeDataList.addAll(0, data!!.getSerializableExtra("items") as List<TypeBean>)
            adapterType.notifyDataSetChanged()
        }
    }

}
