/*
 * Builds a shop page whose Anko view shows an image carousel and a four-column type grid as a
 * header above a two-column content list. MallPageUi builds the views, then sends three POST
 * requests and receives each reply through its HttpCallBackInter callbacks. resultData sends each
 * reply by request path into the matching list and notifies that list's adapter. The loading state
 * lives in SwipeRecyclerViewLoadUi and Titanic, which each callback resets before reading the
 * body. The refresh listener clears and reloads the carousel and content data but not the type
 * grid.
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
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.adapter.FirstPageContentAdapter
import com.fennotia.memorialtallpro.adapter.FirstPageTypeAdapter
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.model.GoodsBean
import com.fennotia.memorialtallpro.model.GoodsDetailBean
import com.fennotia.memorialtallpro.model.MulItem
import com.fennotia.memorialtallpro.model.ObjectBeanC
import com.fennotia.memorialtallpro.model.TypeBean
import com.fennotia.memorialtallpro.util.LoadImageUtil
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.util.ZDevStringUtils
import com.fennotia.memorialtallpro.view.SwipeRecyclerViewLoadUi
import com.fennotia.memorialtallpro.view.Titanic
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.toast
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.constraint.layout.matchConstraint
import org.jetbrains.anko.recyclerview.v7.recyclerView

/**
 * The fragment's view comes entirely from MallPageUi; initData only prints a marker line.
 */
class MallPage : BaseFragment() {
    override fun initData() { println("ghhhhhhhhhh") }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // context!! throws if the fragment is not attached; passing the fragment as owner lets the
        // banner build LocalImageHolderView, an inner class of the fragment, through ui.owner.
        return MallPageUi().createView(AnkoContext.create(context!!, this))
    }

    /**
     * One instance is both the view builder and the callback target passed as this to every
     * request, so its fields hold all page data between replies.
     */
    class MallPageUi : AnkoComponent<MallPage>,HttpCallBackInter {
        /**
         * On a transport failure it undoes the loading overlay with the same three steps as
         * resultData, then shows a "network connection error" toast.
         */
        override fun onError(response: Response<String>?) {
            SwipeRecyclerViewLoadUi.recyclerView.visibility = View.VISIBLE
            Titanic.cancel()
            SwipeRecyclerViewLoadUi.viewLoading.visibility = View.GONE
            context.toast("网络连接错误").show()
        }
        /**
         * Routing depends on requestUrl equalling one of the path strings matched in resultData;
         * any other value reaches the toast branch.
         */
        override fun onSuccess(result: String, requestUrl: String) = resultData(result, requestUrl)
        /**
         * A malformed JSON reply hides the loading overlay but shows no message.
         */
        override fun onJsonError(result: String, requestUrl: String) {
            SwipeRecyclerViewLoadUi.recyclerView.visibility = View.VISIBLE
            Titanic.cancel()
            SwipeRecyclerViewLoadUi.viewLoading.visibility = View.GONE
        }
        /**
         * The type grid's backing list; items are only ever appended.
         */
        private val listType = mutableListOf<TypeBean>()
        lateinit var banner: ConvenientBanner<Any>
        /**
         * Flat list mixing header and content items for adapterContent; its order is the on-screen
         * order.
         */
        val listContentData = mutableListOf<MulItem<Any>>()
        private lateinit var adapterType: FirstPageTypeAdapter<TypeBean>
        private lateinit var adapterContent: FirstPageContentAdapter
        /**
         * The banner's page list, handed to setPages by reference, so appending here and calling
         * banner.notifyDataSetChanged updates the carousel.
         */
        val imgBgId = ArrayList<Any>()
        private fun requestData(url: String, map: Map<String, String>?) {
            // The base address comes from the system property memorial.server, with a built-in
            // default, and the request is sent without headers.
            OkHttpUtil.postHttp(context, System.getProperty("memorial.server", "http://203.0.113.10:8090") + url,null, map, this)
        }

        private fun resultData(result: String, path: String) {
            SwipeRecyclerViewLoadUi.recyclerView.visibility = View.VISIBLE
            Titanic.cancel()
            SwipeRecyclerViewLoadUi.viewLoading.visibility = View.GONE
            // A body that is empty or not JSON is shown raw as a toast.
            if (ZDevStringUtils.isNoEmptyAndIsJson(result)) {
                val objectBeanC = ZDevBeanUtils.json2Bean(result, ObjectBeanC::class.java)
                // The envelope's data field is turned back into JSON so each branch can parse it
                // into its own element type.
                val json = ZDevBeanUtils.bean2Json(objectBeanC.data)
                when (path) {
                    "/culture_api/ad/findAdInfoListApp.htm" -> {
                        val listImg = ZDevBeanUtils.fromJsonList(json!!, GoodsDetailBean::class.java)
                        // Appends rather than replaces, so only the refresh listener's clear keeps
                        // repeated loads from duplicating pages.
                        imgBgId.addAll(listImg)
                        banner.notifyDataSetChanged()
                    }
                    "/maxus_ops/login/goodsTypeIcon.do"     -> {
                        val mutableList = ZDevBeanUtils.fromJsonList(json!!, TypeBean::class.java)
                        listType.addAll(mutableList)
                        adapterType.notifyDataSetChanged()
                    }
                    "/maxus_ops/login/appGoods.do"          -> {
                        // Each group becomes one HEADER item followed by its items; a group with
                        // three goods adds four entries.
                        for (goodsBean in ZDevBeanUtils.fromJsonList(json!!, GoodsBean::class.java)) {
                            listContentData.add(MulItem(MulItem.HEADER, goodsBean))
                            if (goodsBean.goodsList != null) {
                                for (goods in goodsBean.goodsList!!) {
                                    listContentData.add(MulItem(MulItem.CONTENT, goods))
                                }
                            } else {
                                // Used only when goodsList is null; the !! throws if presellList
                                // is also null.
                                for (presellListBean in goodsBean.presellList!!) {
                                    listContentData.add(MulItem(MulItem.CONTENT, presellListBean))
                                }
                            }
                        }
                        adapterContent.notifyDataSetChanged()
                    }
                    else                                    ->
                        context.toast(path).show()
                }
            } else {
                context.toast(result).show()
            }
        }

        /**
         * The initial load is called once from createView's also block: the ad request goes
         * through onRequestData with fixed parameters, the other two through requestData.
         */
        fun requestData() {
            OkHttpUtil.onRequestData(context, "/culture_api/ad/findAdInfoListApp.htm", null,
                mapOf("accessId" to "10000001", "typeId" to "1", "cellId" to "1152585479927300"), this)
            requestData("/maxus_ops/login/appGoods.do", null)
            requestData("/maxus_ops/login/goodsTypeIcon.do", null)
        }

        /**
         * The context is stored first because requestData and every toast read it.
         */
        override fun createView(ui: AnkoContext<MallPage>): View = with(ui) {
            this@MallPageUi.context = ui.ctx
            constraintLayout {
                /*下面是内容RecyclerView*/
                SwipeRecyclerViewLoadUi.layoutRecycler(ui.ctx, 2).apply {
                    adapterContent = FirstPageContentAdapter(listContentData)
                    SwipeRecyclerViewLoadUi.recyclerView.adapter = adapterContent
                    // Span lookup over the 2-column grid: position 0 is the header view and takes
                    // the full width, view type 1 also takes both columns, and type 2 takes one,
                    // so those items sit two per row.
                    SwipeRecyclerViewLoadUi.gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            return when (position) {
                                0 -> 2//position为0时，占2个单位(列)
                                else -> {
                                    when (adapterContent.getItemViewType(position)) {
                                        1 -> 2//第一种类型占2个单位(列)
                                        2 -> 1//第二种类型占1个单位(列)
                                        else -> 1
                                    }
                                }
                            }
                        }
                    }
                    /*刷新*/
                    SwipeRecyclerViewLoadUi.setOnRefreshClickListener {
                        // Clearing and notifying before the new requests keeps stale items off
                        // screen until the replies arrive; listType is not cleared or requested
                        // again here.
                        listContentData.clear()
                        imgBgId.clear()
                        adapterContent.notifyDataSetChanged()
                        banner.notifyDataSetChanged()
                        OkHttpUtil.onRequestData(ui.ctx, "/culture_api/ad/findAdInfoListApp.htm", null,
                            mapOf("accessId" to "10000001", "typeId" to "1", "cellId" to "1152585479927300"), this@MallPageUi)
                        requestData("/maxus_ops/login/appGoods.do", null)
                    }
                    // The header holds the carousel and, constrained below it, the type grid.
                    adapterContent.addHeaderView(ui.ctx.constraintLayout {
                        id = R.id.id1
                        /*上面轮播imgBg*/
                        banner = ConvenientBanner(ui.ctx)
                        banner.id = R.id.id2
                        // Width follows the constraints and the height is fixed at 160dp.
                        banner.layoutParams = ConstraintLayout.LayoutParams(matchConstraint, dip(160))
                        // Each carousel page gets its own LocalImageHolderView; paging starts at
                        // once and advances every 3000 ms.
                        banner.setPages(object : CBViewHolderCreator<Any> {
                            override fun createHolder(): LocalImageHolderView {
                                return ui.owner.LocalImageHolderView()
                            }
                        }, imgBgId)
                                .setPageIndicator(intArrayOf(R.drawable.guide_background, R.drawable.guide_animation_point1))
                                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                                .startTurning(3000)
                        addView(banner)
                        /*中间是类型RecyclerView*/
                        recyclerView {
                            id = R.id.id3
                            adapterType = FirstPageTypeAdapter(R.layout.main_first_recycler_item, listType)
                            // Type icons are laid out four per row.
                            layoutManager = GridLayoutManager(ui.ctx, 4)
                            adapter = adapterType
                        }.lparams(matchParent, wrapContent) { topToBottom = banner.id }
                    })
                }.let { addView(it) }
            }
        }.also { this.requestData() }

        /**
         * It is set in createView; any read before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var context: Context
    }

    /**
     * Renders one carousel page in a single ImageView that stretches the image to fill the page.
     */
    inner class LocalImageHolderView : Holder<Any> {
        private lateinit var imageView: ImageView
        override fun createView(context: Context): View {
            imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            return imageView
        }

        override fun UpdateUI(context: Context, position: Int, data: Any) {
            // Only GoodsDetailBean items are ever added to imgBgId, and this cast depends on that.
            LoadImageUtil.loadImage(context, imageView, data as GoodsDetailBean)
        }
    }
}
