/*
 * Builds a home screen: a grid list whose first row is a header holding an auto-scrolling ad
 * banner above a four-column grid of eight fixed service tiles, followed by goods grouped under
 * titles. Building the view sends the type-icon request, and initData sends the ad and goods
 * requests. A refresh tap clears both lists and calls initData again. Each successful reply goes
 * to onSuccess, which parses the data part of the reply and, based on the request path, appends to
 * the list behind the banner or the goods adapter and then notifies it.
 */
package com.fennotia.memorialtallpro.fragment

import android.content.Context
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.adapter.FirstPageContentAdapter
import com.fennotia.memorialtallpro.adapter.FirstPageTypeAdapter
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.model.AdvertiseData
import com.fennotia.memorialtallpro.model.GoodsBean
import com.fennotia.memorialtallpro.model.MulItem
import com.fennotia.memorialtallpro.model.ObjectBeanC
import com.fennotia.memorialtallpro.model.TypeBean
import com.fennotia.memorialtallpro.util.LoadImageUtil
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.util.ZDevMD5Utils
import com.fennotia.memorialtallpro.view.SwipeRecyclerViewLoadUi
import com.fennotia.memorialtallpro.view.Titanic
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.constraint.layout.matchConstraint
import org.jetbrains.anko.recyclerview.v7.recyclerView

class FirstPageProperty : BaseFragment(), HttpCallBackInter {
    /**
     * Backing list of the banner, passed to setPages; only AdvertiseData belongs here, since
     * LocalImageHolderView casts every entry to that type.
     */
    val imgBgId: MutableList<Any> = ArrayList()
    lateinit var banner: ConvenientBanner<Any>
    /**
     * Rows of the goods list: a HEADER item for each group followed by its CONTENT items; it is
     * handed to the adapter at creation, and every change to it is followed by
     * notifyDataSetChanged.
     */
    val listContentData: MutableList<MulItem<Any>> = ArrayList()
    lateinit var adapterContent: FirstPageContentAdapter

    //顶部类型
    private val listType: MutableList<TypeBean> = ArrayList()
    internal var list: List<Any> = ArrayList()
    private lateinit var adapterType: FirstPageTypeAdapter<TypeBean>

    /**
     * Fixed tiles shown in the type grid; each TypeBean stores its drawable resource id as a
     * string.
     */
    private val typeDataList = ArrayList<TypeBean>()

    /**
     * Runs once per fragment instance and fills the list with eight tiles numbered 0 to 7 in
     * display order.
     */
    init {
        typeDataList.clear()
        typeDataList.add(TypeBean(0, "物业缴费", R.drawable.zzw_pay_money_first.toString()))
        typeDataList.add(TypeBean(1, "报修", R.drawable.zzw_repair_first.toString()))
        typeDataList.add(TypeBean(2, "投诉", R.drawable.zzw_compalin_first.toString()))
        typeDataList.add(TypeBean(3, "物品借用", R.drawable.zzw_use_items_first.toString()))
        typeDataList.add(TypeBean(4, "警务公示", R.drawable.zzw_police_matters.toString()))
        typeDataList.add(TypeBean(5, "周边商业", R.drawable.zzw_busnes.toString()))
        typeDataList.add(TypeBean(6, "访客通行", R.drawable.zzw_visiter.toString()))
        typeDataList.add(TypeBean(7, "更多", R.drawable.zzw_more.toString()))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Needs an attached context; building the Anko layout also sends the type-icon request.
        return FirstPageUi().createView(AnkoContext.create(context!!, this))
    }

    override fun initData() {
        // These values must match the ones in param below, because the signature is computed over
        // this map, which has no sign entry.
        val params = mapOf("accessId" to "YOUR_ACCESS_ID", "cellId" to "1152585479927300", "typeId" to "1141793407977800", "timeCon" to "1")
        // the request is signed with an MD5 over the key and the parameters
        val sign = ZDevMD5Utils.getMd5("YOUR_SIGN_KEY", params)
        // Same entries plus the computed sign; this is the map actually sent.
        val param = mapOf("accessId" to "YOUR_ACCESS_ID", "cellId" to "1152585479927300", "typeId" to "1141793407977800", "timeCon" to "1", "sign" to "" + sign)

        // The ad request is signed; the goods request sends no parameters.
        requestData("/culture_api/ad/findAdInfoListApp.htm", param)
        requestData("/maxus_ops/login/appGoods.do", null)

    }

    fun requestData(url: String?, map: Map<String, String>?) {
        // Joins the base URL with the path; the base comes from the memorial.server system
        // property or falls back to a built-in default. The reply comes back through this
        // fragment's callbacks.
        OkHttpUtil.postHttp(context!!, System.getProperty("memorial.server", "http://203.0.113.10:8081") + url, null, map, this)
    }

    override fun onSuccess(result: String, requestUrl: String) {
        // Ends the loading state first: shows the list, stops the Titanic animation and hides the
        // loading view, as onError and onJsonError also do.
        SwipeRecyclerViewLoadUi.recyclerView.visibility = View.VISIBLE
        Titanic.cancel()
        SwipeRecyclerViewLoadUi.viewLoading.visibility = View.GONE
        val objectBean = ZDevBeanUtils.json2Bean(result, ObjectBeanC::class.java)

        // Re-serialises only the data part of the reply so each branch can parse it as a list of
        // the type it expects.
        val json = ZDevBeanUtils.bean2Json(objectBean.data)

        // The branches compare against the same paths that are passed to requestData.
        when (requestUrl) {
            "/maxus_ops/login/goodsTypeIcon.do" -> {
                val types: List<TypeBean> = ZDevBeanUtils.fromJsonList(json!!, TypeBean::class.java)
                listType.addAll(types)
                adapterType.notifyDataSetChanged()
            }
            "/maxus_ops/login/appGoods.do" -> {
                val allList: List<GoodsBean> = ZDevBeanUtils.fromJsonList(json!!, GoodsBean::class.java)
                // Flattens the groups, using presellList only when goodsList is null; for example,
                // a group with 3 goods and a group with 2 presell items become H,C,C,C,H,C,C,
                // seven rows.
                allList.forEach {
                    listContentData.add(MulItem(MulItem.HEADER, it))
                    if (it.goodsList != null) {
                        it.goodsList!!.forEach {
                            listContentData.add(MulItem(MulItem.CONTENT, it))
                        }
                    } else {
                        it.presellList!!.forEach {
                            listContentData.add(MulItem(MulItem.CONTENT, it))
                        }
                    }

                }
                adapterContent.notifyDataSetChanged()
            }
            "/culture_api/ad/findAdInfoListApp.htm" -> {
                val ads = ZDevBeanUtils.fromJsonList(json!!, AdvertiseData::class.java)
                // New pages appear because the ads are appended to the same list the banner was
                // given and the banner is then notified.
                imgBgId.addAll(ads)
                banner.notifyDataSetChanged()
            }
            else -> {
                // Any other path is only shown as a toast.
                Toast.makeText(context!!, requestUrl, Toast.LENGTH_SHORT).apply { show() }.show()
            }
        }
    }

    override fun onError(response: Response<String>?) {
        SwipeRecyclerViewLoadUi.recyclerView.visibility = View.VISIBLE
        Titanic.cancel()
        SwipeRecyclerViewLoadUi.viewLoading.visibility = View.GONE
        // Only a network failure shows a message; a JSON error just ends the loading state.
        Toast.makeText(context, "网络连接错误", Toast.LENGTH_SHORT).show()
    }

    override fun onJsonError(result: String, requestUrl: String) {
        SwipeRecyclerViewLoadUi.recyclerView.visibility = View.VISIBLE
        Titanic.cancel()
        SwipeRecyclerViewLoadUi.viewLoading.visibility = View.GONE
    }

    class FirstPageUi : AnkoComponent<FirstPageProperty> {
        lateinit var context: Context;
        override fun createView(ui: AnkoContext<FirstPageProperty>): View {
            context = ui.ctx
            with(ui) {
                constraintLayout {
                    // The recycler and its grid manager are shared through
                    // SwipeRecyclerViewLoadUi, so the adapter and the span lookup are set on those
                    // shared objects.
                    val recycler = SwipeRecyclerViewLoadUi.layoutRecycler(ui.ctx, 2)
                    owner.adapterContent = FirstPageContentAdapter(owner.listContentData)
                    SwipeRecyclerViewLoadUi.recyclerView.adapter = owner.adapterContent
                    // the header and the group title items take the whole row
                    SwipeRecyclerViewLoadUi.gridLayoutManager.spanSizeLookup = object :GridLayoutManager.SpanSizeLookup(){
                        override fun getSpanSize(position: Int): Int {
                            // Position 0 holds the header added by addHeaderView, so it gets 2
                            // spans without asking the adapter for its view type.
                            if (position == 0){
                                return 2
                            }else{
                                // Items of view type 1 take 2 spans and all others take 1, so two
                                // content items fit in the width of one type-1 item.
                                return when(owner.adapterContent.getItemViewType(position)){
                                    1 -> 2
                                    else -> 1
                                }
                            }
                        }

                    }
                    // Both lists are emptied and their views notified before initData fills them
                    // again, so old rows do not stay alongside new ones; the type-icon request is
                    // not sent again.
                    SwipeRecyclerViewLoadUi.setOnRefreshClickListener {
                        owner.listContentData.clear()
                        owner.imgBgId.clear()
                        owner.adapterContent.notifyDataSetChanged()
                        owner.banner.notifyDataSetChanged()
                        owner.initData()
                    }

                    val adapter = owner.adapterContent

                    // The header is built with ui.ctx and attached to the adapter, not added to
                    // this layout.
                    val header = ui.ctx.constraintLayout {
                        id = R.id.id1
                        // The banner list starts empty; ads arrive later through onSuccess.
                        owner.imgBgId.clear()
                        owner.banner = ConvenientBanner<Any>(ui.ctx)
                        owner.banner.id = R.id.id2
                        owner.banner.layoutParams = ConstraintLayout.LayoutParams(matchConstraint, dip(160))
                        // The banner keeps imgBgId as its data and gets a new LocalImageHolderView
                        // for each page; pages turn every 3000 ms.
                        owner.banner.setPages(object : CBViewHolderCreator<Any> {
                            override fun createHolder(): Holder<Any> {
                                return owner.LocalImageHolderView()
                            }
                        }, owner.imgBgId)
                                .setPageIndicator(intArrayOf(R.drawable.guide_background, R.drawable.guide_animation_point1))
                                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                                .startTurning(3000)
                        addView(owner.banner)

                        recyclerView {
                            id = R.id.id3
                            owner.adapterType = FirstPageTypeAdapter(R.layout.main_first_recycler_item, owner.typeDataList)
                            layoutManager = GridLayoutManager(ui.ctx, 4)
                            this.adapter = owner.adapterType
                        }.lparams(width = matchParent, height = wrapContent) {
                            // Places the type grid below the 160 dp banner; this constraint needs
                            // the banner's id to be set.
                            topToBottom = owner.banner.id
                        }
                    }
                    // Adding the header to the adapter makes it position 0, which the span lookup
                    // depends on.
                    adapter.addHeaderView(header)
                    addView(recycler)
                }
                // Sent while the view is being built, unlike the ad and goods requests, which
                // initData sends.
                owner.requestData("/maxus_ops/login/goodsTypeIcon.do", null)
            }
            return ui.view
        }
    }


    /**
     * UpdateUI depends on createView having run first, because imageView is only assigned there.
     */
    inner class LocalImageHolderView : Holder<Any> {
        private lateinit var imageView: ImageView

        override fun createView(context: Context): View {
            imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            return imageView
        }

        override fun UpdateUI(context: Context, position: Int, data: Any) {
            val advertiseData = data as AdvertiseData
            // Each entry must be an AdvertiseData with a non-null imgUrlFull, or this throws.
            LoadImageUtil.loadImage(context, imageView, advertiseData.imgUrlFull!!)
        }
    }
}
