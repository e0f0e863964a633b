/*
 * Shows one paged list for the channel passed in the fragment's "channel" argument, loading rows
 * from one of three server endpoints into a list shared with FoundTempAdapter1. onCreateView
 * inflates or reuses the view, initView binds the RecyclerView and starts the loading animation,
 * and requestData picks the endpoint and typeId from the channel name. onSuccess parses each
 * response by its URL and appends the rows, while refreshBo and pageNumber link the
 * pull-to-refresh listener to the next response. ListenerBinding handles row clicks and the
 * activity sign-up request, relying on the static mContext that initView sets.
 */
package com.fennotia.memorialtallpro.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Toast
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.activity.ActDetailActivity
import com.fennotia.memorialtallpro.activity.LoginActivity
import com.fennotia.memorialtallpro.activity.MainActivity
import com.fennotia.memorialtallpro.activity.TopicActivity
import com.fennotia.memorialtallpro.activity.VenuePersonActivity
import com.fennotia.memorialtallpro.adapter.FoundTempAdapter1
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.model.ActBean
import com.fennotia.memorialtallpro.model.ActData
import com.fennotia.memorialtallpro.model.BBKPaketannahme
import com.fennotia.memorialtallpro.model.BBKSeviceInfoBean
import com.fennotia.memorialtallpro.model.ChannelItem
import com.fennotia.memorialtallpro.model.FoundGraphicTextBean
import com.fennotia.memorialtallpro.model.FoundGraphicTextListData
import com.fennotia.memorialtallpro.model.FoundTopicBean
import com.fennotia.memorialtallpro.model.ResultsList
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.Typefaces
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.view.HorizontalDividerItemDecoration
import com.fennotia.memorialtallpro.view.Titanic
import com.fennotia.memorialtallpro.view.TitanicTextView
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

class FragFoundTemp : BaseFragment(), HttpCallBackInter {

    companion object {
        /**
         * Static, so it holds the context of whichever instance last ran initView; ListenerBinding
         * uses it for toasts and for starting screens.
         */
        lateinit var mContext: Context
    }

    private lateinit var appLi: ApplicationMemorial
    private var viewRoot: View? = null
    private lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var adapter: FoundTempAdapter1
    /**
     * This channel's rows; the adapter built in initView holds this same list, so the response
     * handlers fill the list the screen shows.
     */
    private val lsAct = ArrayList<Any>()

    /**
     * True from a pull-to-refresh until the next response or error arrives, so one refresh runs at
     * a time.
     */
    private var refreshBo = false
    private var pageSize = 20
    /**
     * Sent as "pageNumbers"; the refresh listener resets it to 1.
     */
    private var pageNumber = 1
    private lateinit var channelItem: ChannelItem
    /**
     * Sent as "typeId". requestData overwrites it for every channel except the activity channel,
     * which sends the default 3 unless an earlier request on this instance changed it.
     * onCreateView compares it to decide whether an old view can be reused.
     */
    private var typeId = 3

    override fun onSuccess(result: String, requestUrl: String) {
        titanicGoneOrVis(View.GONE)
        // A pull-to-refresh sets refreshBo, resets pageNumber and asks again; the old rows are
        // dropped here, when the next response arrives, so the list is not empty while the
        // request is still running.
        if (refreshBo) {
            refreshBo = false
            lsAct.clear()
        }
        // The URL must be exactly the path the request was sent with; any other URL adds no rows,
        // though the animation is already hidden.
        when (requestUrl) {
            "/culture_api/activityInfo/findCellActivityByPageApp.htm" -> {
                val bean = ZDevBeanUtils.json2Bean(result, ActBean::class.java)
                // The !! throws if the response has no data or no resultsList.
                lsAct.addAll(bean.data!!.resultsList!!)
                adapter.notifyDataSetChanged()
            }
            "/culture_api/serviceInfo/findServiceInfoByPageApp.htm" -> {
                val bbkinfo = ZDevBeanUtils.json2Bean(result, BBKSeviceInfoBean::class.java)
                lsAct.addAll(bbkinfo.data)
                adapter.notifyDataSetChanged()
            }
            "/culture_api/news/findNewsInfoByPageApp.htm" -> {
                // The topic channel (typeId 7) and the other news channels (5 and 6) share one
                // endpoint but return different row shapes, so typeId picks the bean class.
                if (typeId != 7) {
                    val fondBack = ZDevBeanUtils.json2Bean(result, FoundGraphicTextBean::class.java)
                    lsAct.addAll(fondBack.data.resultsList!!)
                } else {
                    val fondBack = ZDevBeanUtils.json2Bean(result, FoundTopicBean::class.java)
                    lsAct.addAll(fondBack.data.resultsList!!)
                }
                adapter.notifyDataSetChanged()
            }
        }

    }

    /**
     * A failed parse keeps the current rows and clears refreshBo, so another pull can ask again.
     */
    override fun onJsonError(result: String, requestUrl: String) {
        titanicGoneOrVis(View.GONE)
        refreshBo = false
    }

    /**
     * A network error works the same way: the old rows stay and refreshing is allowed again.
     */
    override fun onError(response: Response<String>?) {
        titanicGoneOrVis(View.GONE)
        refreshBo = false
    }

    /**
     * @isVis 显示文字isVis =0，隐藏文字isVis =8
     */
    private fun titanicGoneOrVis(isVis: Int) {
        // Only GONE is tested, so any other value, such as VISIBLE (0), starts the animation.
        if (isVis == View.GONE) {
            viewRoot!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            Titanic.cancel()
            viewRoot!!.findViewById<TitanicTextView>(R.id.titanic).visibility = View.GONE
        } else {
            // The view is looked up again on each line; the font is loaded through Typefaces from
            // the named asset file.
            viewRoot!!.findViewById<TitanicTextView>(R.id.titanic)
                    .setAnimation(AnimationUtils.makeOutAnimation(context, true))
            viewRoot!!.findViewById<TitanicTextView>(R.id.titanic).typeface = Typefaces.get(context!!, "Satisfy-Regular.ttf")
            viewRoot!!.findViewById<TitanicTextView>(R.id.titanic).visibility = View.VISIBLE
            Titanic.start(viewRoot!!.findViewById<TitanicTextView>(R.id.titanic))
        }
    }

    /**
     * Sends the current pageSize, pageNumber and typeId with fixed accessId and cellId values, so
     * callers set typeId first. The response comes back to this fragment's callbacks.
     */
    private fun reqData(url: String) {
        OkHttpUtil.onRequestData(context!!,
                url,
                null, mapOf("accessId" to "10000001",
                "countPerPages" to "$pageSize",
                "pageNumbers" to "$pageNumber",
                "typeId" to "$typeId",
                "cellId" to "1152585479927300"
        ), this)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // viewRoot still holds this fragment's view when its view is created again. That view is
        // reused only when typeId already matches the channel. The activity channel always builds
        // a fresh view.
        if (viewRoot != null) {
            // The argument is read again because initView has not run for the new view yet.
            channelItem = (arguments!!.get("channel") as ChannelItem)
            val name = channelItem.channelName
            when {
                (name == getString(R.string.headline) && typeId == 5) -> return viewRoot
                (name == getString(R.string.activity)) -> {//活动
                }
                (name == getString(R.string.topic) && typeId == 7) -> return viewRoot
                (name == getString(R.string.government_open) && typeId == 6) -> return viewRoot
                (name == getString(R.string.near_features) && typeId == 0) -> return viewRoot
            }
            // Reached for the activity channel or when typeId belongs to another channel; the view
            // is rebuilt and the data requested again.
            viewRoot = inflater.inflate(R.layout.frag_mallpage, container, false)
            initView()
            initListener()
            requestData()
            return viewRoot
        }
        // First creation of this instance's view.
        viewRoot = inflater.inflate(R.layout.frag_mallpage, container, false)
        initView()
        initListener()
        requestData()
        return viewRoot
    }

    private fun initListener() {
        // The listener hides the spinner, redraws the current rows, marks the next page-1 response
        // as a refresh and requests that page again. A second pull before a response arrives is
        // ignored, because refreshBo is already true.
        viewRoot!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            // The spinner is hidden at once; the response then replaces the rows without showing
            // the loading animation.
            viewRoot!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            viewRoot!!.findViewById<RecyclerView>(R.id.recyclerView).adapter.notifyDataSetChanged()
            if (!refreshBo) {
                pageNumber = 1
                refreshBo = true
                requestData()
            }
        }


    }

    private fun requestData() {
        val name = channelItem.channelName
        // Channel names are compared with string resources; a name that matches none sends no
        // request, and the loading animation stays visible.
        when {
            name == getString(R.string.headline) -> {
                typeId = 5
                reqData("/culture_api/news/findNewsInfoByPageApp.htm")//图文公示接口
            }
            name == getString(R.string.activity) -> {//活动
                // A signed-in user adds regUserId to the query; otherwise the same parameters are
                // sent without it.
                val map: Map<String, String> = if (appLi.user == null) {
                    val pairs = mapOf("accessId" to "10000001",
                            "countPerPages" to "$pageSize",
                            "pageNumbers" to "$pageNumber",
                            "typeId" to "$typeId",
                            "cellId" to "1152585479927300")
                    pairs

                } else {
                    val pairs = mapOf("accessId" to "10000001",
                            "countPerPages" to "$pageSize",
                            "regUserId" to appLi.user!!.regUserId!!,
                            "pageNumbers" to "$pageNumber",
                            "typeId" to "$typeId",
                            "cellId" to "1152585479927300"
                    )
                    pairs

                }
                OkHttpUtil.onRequestData(context!!,
                        "/culture_api/activityInfo/findCellActivityByPageApp.htm",
                        null,
                        map,
                        this)
            }
            (name == getString(R.string.topic)) -> {
                typeId = 7
                reqData("/culture_api/news/findNewsInfoByPageApp.htm")//图文公示接口
            }
            (name == getString(R.string.government_open)) -> {
                typeId = 6
                reqData("/culture_api/news/findNewsInfoByPageApp.htm")//图文公示接口
            }
            (name == getString(R.string.near_features)) -> {
                typeId = 0
                reqData("/culture_api/serviceInfo/findServiceInfoByPageApp.htm")//图书馆信息列表
            }
        }

    }

    private fun initView() {
        // Overwrites the shared static context with this instance's context.
        mContext = context!!
        channelItem = (arguments!!.get("channel") as ChannelItem)
        appLi = activity!!.application as ApplicationMemorial
        // Passes the channel's name and id to onFragCallBack; the !! calls throw if any of them is
        // null.
        onFragCallBack!!.titleCallBack(channelItem.channelName!!, channelItem.channelId!!)
        linearLayoutManager = LinearLayoutManager(context)
        // The decoration is added to a freshly inflated RecyclerView, so each view gets exactly
        // one divider.
        viewRoot!!.findViewById<RecyclerView>(R.id.recyclerView)
                .addItemDecoration(HorizontalDividerItemDecoration.Builder(context!!)
                        .margin(activity.dip(10), activity.dip(10))
                        .size(activity.dip(1))
                        .drawable(resources.getDrawable(R.drawable.custom_button_bg_2))
                        .build())
        viewRoot!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        adapter = FoundTempAdapter1(lsAct)
        viewRoot!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The list is cleared here, after the new adapter is attached, to drop rows left from this
        // fragment's earlier view before the loading animation starts.
        lsAct.clear()
        viewRoot!!.findViewById<RecyclerView>(R.id.recyclerView).adapter.notifyDataSetChanged()
        titanicGoneOrVis(View.VISIBLE)
    }

    override fun initData() {

    }

    /**
     * Handles clicks on list rows and the response to the sign-up request, choosing the action by
     * each item's runtime type.
     */
    class ListenerBinding<in T> : HttpCallBackInter {

        override fun onSuccess(result: String, requestUrl: String) {
            // Only the sign-up endpoint's response is handled: a header state of "0000" and data
            // of "state:1" or "state:2" pick the toast, and any other value shows nothing.
            if (requestUrl == "/culture_api/activityInfo/addCancelInActivity.htm") {
                val p = ZDevBeanUtils.json2Bean<BBKPaketannahme>(result, BBKPaketannahme::class.java)
                if (p.header!!.state == "0000") {
                    val pd = p.data
                    if (pd != null) {
                        when (pd) {
                            "state:1" -> {
                                Toast.makeText(mContext, "报名取消", Toast.LENGTH_SHORT).show()
                            }
                            "state:2" -> {
                                Toast.makeText(mContext, "报名成功", Toast.LENGTH_SHORT).show()
                            }
                        }

                    }
                }
            }
        }

        /**
         * Errors from the sign-up request are ignored, so the user sees no message.
         */
        override fun onError(response: Response<String>?) {
        }

        override fun onJsonError(result: String, requestUrl: String) {
        }

        fun onItemClick(t: T) {
            // ActData opens the activity detail, FoundGraphicTextListData opens
            // VenuePersonActivity, and ResultsList opens TopicActivity with its newsId and cellId;
            // other types do nothing.
            when (t) {
                is ActData -> mContext.startActivity<ActDetailActivity>("data" to t)
                is FoundGraphicTextListData -> mContext.startActivity<VenuePersonActivity>("data" to t)
                is ResultsList -> mContext.startActivity<TopicActivity>("newsId" to t.newsId,
                        "cellId" to t.cellId)
            }
        }


        fun onClickText(t: T) {
            when (t) {
                is ActData -> {
                    // Reads the signed-in user from MainActivity's static appMemo rather than from
                    // the fragment, and sends a user who is not signed in to LoginActivity.
                    if (MainActivity.appMemo.user == null) {
                        MainActivity.context.startActivity<LoginActivity>()
                    } else {
                        // The same endpoint signs up or cancels; this binding receives the
                        // response, and onSuccess shows the result.
                        OkHttpUtil.onRequestData(MainActivity.context, //报名/取消报名
                                "/culture_api/activityInfo/addCancelInActivity.htm", null,
                                mapOf("activityId" to t.activityId!!,
                                        "userId" to MainActivity.appMemo.user!!.regUserId!!,
                                        "accessId" to "10000001"), this)
                    }
                }

            }

        }
    }
}
