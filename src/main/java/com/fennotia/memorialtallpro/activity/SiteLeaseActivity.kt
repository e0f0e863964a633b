/*
 * Shows a four-column grid of items fetched from the room type list endpoint, with pull-to-refresh
 * and a tap that opens FieldListActivity for the chosen item. onCreate must run initView before
 * initData and initViewListener, because both rely on the adapter it creates. The activity is its
 * own HTTP callback, and the onRefreshIng flag is shared between the refresh listener and every
 * callback. All three callbacks hide titanic; the error callbacks also clear the refresh state.
 */
package com.fennotia.memorialtallpro.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.adapter.FieldLeaseAdapter
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.model.FieldLeaseBean
import com.fennotia.memorialtallpro.model.FieldLeaseData
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import java.io.Serializable
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_fiedlease.*
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.startActivity

class SiteLeaseActivity : SwipeBackActivity(), HttpCallBackInter {
	override fun onJsonError(result: String, requestUrl: String) {
		onRefreshIng = false
		swipeRefresh.isRefreshing = false
		titanic.visibility = View.GONE
	}

	private var fieldLeaseAdapter: FieldLeaseAdapter? = null
	private var onRefreshIng = false


	lateinit var layoutManager: GridLayoutManager

	internal var leaseDatas: MutableList<FieldLeaseData> = ArrayList()

	/**
	 * Responses for any other URL are ignored.
	 */
	override fun onSuccess(result: String, requestUrl: String) {
		when (requestUrl) {
			"/culture_api/menu/roomTypeList.htm" -> {

				titanic.visibility = View.GONE

				// The refresh spinner is stopped only when a pull started the request; the first
				// load leaves onRefreshIng false.
				if (onRefreshIng) {
					onRefreshIng = false
					swipeRefresh.isRefreshing = false
				}
				val data = ZDevBeanUtils.json2Bean(result, FieldLeaseBean::class.java)
				// The list is cleared and refilled in place, not reassigned, because the adapter
				// was built on this same list object and would otherwise keep showing stale data.
				leaseDatas.clear()
				leaseDatas.addAll(data.data!!)
				fieldLeaseAdapter!!.notifyDataSetChanged()
			}
		}
	}

	override fun onError(response: Response<String>?) {
		onRefreshIng = false
		swipeRefresh.isRefreshing = false
		titanic.visibility = View.GONE
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_fiedlease)
		// initView must come first: it creates fieldLeaseAdapter, which initViewListener and
		// onSuccess dereference with !!.
		initView()
		initData()
		initViewListener()
	}

	fun initData() {

		title_text.text = "场地租赁"
		title_iv_right!!.setImageResource(R.drawable.icon_allorder_32)
		tittle_back.imageResource = R.drawable.icon_back_white_48

		title_iv_right.visibility = View.VISIBLE
		tittle_back.visibility = View.VISIBLE
		requestData()
	}

	private lateinit var appContext: ApplicationMemorial
	private fun initView() {
		appContext = application as ApplicationMemorial
		layoutManager = GridLayoutManager(this, 4)
		recyclerView.layoutManager = layoutManager
		fieldLeaseAdapter = FieldLeaseAdapter(leaseDatas)
		recyclerView.adapter = fieldLeaseAdapter
		swipeRefresh.setOnRefreshListener {
			// A second pull while a refresh is pending sends no new request; any callback resets
			// the flag.
			if (!onRefreshIng) {
				requestData()
				onRefreshIng = true
			}
		}
	}

	private fun requestData() {
		OkHttpUtil.onRequestData(this, "/culture_api/menu/roomTypeList.htm", "", emptyMap(), this)
	}

	fun initViewListener() {

		fieldLeaseAdapter!!.setOnItemClickListenerCallBack(object : FieldLeaseAdapter.OnItemClickListenerCallBack {
			override fun onItemClick(view: View, adapterPosition: Int) {
				val intent = Intent(this@SiteLeaseActivity, FieldListActivity::class.java)
				// The position indexes leaseDatas, the same list the adapter displays.
				intent.putExtra("room", leaseDatas[adapterPosition] as Serializable)
				startActivity(intent)

			}

		})

		tittle_back.setOnClickListener { finish() }

		title_iv_right!!.setOnClickListener {
			// A non-null user opens the history screen; otherwise LoginActivity is opened.
			if (appContext.user != null) {
				startActivity<FieldLeaseHisActivity>()
			} else {
				startActivity<LoginActivity>()
			}
		}
	}

}
