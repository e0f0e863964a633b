/*
 * Shows a paged video list in a RecyclerView, with a "titanic" loading view and GSYVideoManager
 * handling playback. onCreate requests the first page through resolveData, then builds the adapter
 * over dataList and a scroll listener that feeds ScrollCalculatorHelper. When scrolling stops on
 * the last item and loadingBo is false, the listener increments pageNumber and requests the next
 * page. The HTTP callbacks hide the loader, and onSuccess appends each page to dataList and uses
 * loadingBo to stop paging after a short page. Lifecycle and back-press events go to
 * GSYVideoManager.
 */
package com.fennotia.memorialtallpro.activity

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.transition.Explode
import android.view.View
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.Toast

import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.adapter.RecyclerNormalAdapter
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.model.VideoBean
import com.fennotia.memorialtallpro.model.VideoData
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.Typefaces
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.video.ScrollCalculatorHelper
import com.fennotia.memorialtallpro.view.Titanic
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.CommonUtil

import kotlinx.android.synthetic.main.activity_fiedlease.*
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onClick

class AutoPlayRecyclerViewActivity : AppCompatActivity(), HttpCallBackInter {
  internal lateinit var linearLayoutManager: LinearLayoutManager
  internal lateinit var scrollCalculatorHelper: ScrollCalculatorHelper
  /**
   * The same list object is passed to the adapter, so onSuccess appends to it in place rather than
   * replacing it.
   */
  private var dataList: MutableList<VideoData> = ArrayList<VideoData>()
  private var recyclerNormalAdapter: RecyclerNormalAdapter? = null
  /**
   * When true, it blocks the scroll listener from requesting more pages. It is set on each
   * scroll-triggered load and once a short page shows all data has arrived.
   */
  private var loadingBo: Boolean = false
  private var pageNumber: Int = 1
  private val countPerPages: Int = 12
  /**
   * It is true while in landscape, and onScrolled then skips ScrollCalculatorHelper.
   */
  internal var mFull = false
  override fun onSuccess(result: String, requestUrl: String) {
    Titanic.cancel()
    titanic.visibility = View.GONE
    val bean = ZDevBeanUtils.json2Bean(result, VideoBean::class.java)
    // The `!!` throws if the response has no data field.
    dataList.addAll(bean.data!!)
    if (!dataList.isEmpty()) {
      // For example, on page 2 the threshold is 24. Twelve plus twelve rows keeps paging open,
      // while twelve plus five (17) marks everything loaded. An empty list leaves loadingBo
      // unchanged.
      if (dataList.size < pageNumber * countPerPages) {
        val toast = Toast.makeText(this, "所有数据已加载", Toast.LENGTH_SHORT)
        toast.show()
        toast.show()//连续调用两次
        loadingBo = true
      } else {
        loadingBo = false
      }
    }
    recyclerNormalAdapter!!.notifyItemRangeChanged(0, recyclerNormalAdapter!!.itemCount)
  }

  /**
   * Only the loader is hidden here, so loadingBo keeps the value set by the scroll trigger.
   */
  override fun onJsonError(result: String, requestUrl: String) {
    Titanic.cancel()
    titanic.visibility = View.GONE
  }

  override fun onError(response: Response<String>?) {
    Titanic.cancel()
    titanic.visibility = View.GONE
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Content transitions must be requested before super.onCreate and setContentView add any
    // content.
    if (Build.VERSION.SDK_INT >= 21) {
      window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
      window.enterTransition = Explode()
      window.exitTransition = Explode()
    }
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_fiedlease)

    title_text.text = "视频"
    tittle_back.visibility = View.VISIBLE
    tittle_back.imageResource = R.drawable.icon_back_white_32
    tittle_back.onClick {
      finish()
    }
    // The adapter does not exist yet, so resolveData's notify call is skipped here.
    resolveData()
    //这部分参数可以自定义
    scrollCalculatorHelper = ScrollCalculatorHelper(R.id.video_player, CommonUtil.getScreenHeight(this) / 2 - CommonUtil.dip2px(this, 180f), CommonUtil.getScreenHeight(this) / 2 + CommonUtil.dip2px(this, 180f))
    recyclerNormalAdapter = RecyclerNormalAdapter(this, dataList)
    linearLayoutManager = LinearLayoutManager(this)
    recyclerView.layoutManager = linearLayoutManager
    recyclerView.adapter = recyclerNormalAdapter
    recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      internal var firstVisibleItem: Int = 0
      internal var lastVisibleItem: Int = 0
      override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        scrollCalculatorHelper.onScrollStateChanged(recyclerView!!, newState)
        val lastItem = linearLayoutManager.findLastVisibleItemPosition()
        if (recyclerNormalAdapter != null) {
          //数据已经全部加载，或数据为空时，或正在加载，不处理
          if (lastItem + 1 == recyclerNormalAdapter!!.itemCount && newState == RecyclerView.SCROLL_STATE_IDLE && !loadingBo && dataList.size <= pageNumber * countPerPages) {
            loadingBo = true
            pageNumber++
            resolveData()
          }
        }
      }

      override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
        if (!mFull) {
          // The third argument is the span between first and last visible positions, not an item
          // count.
          scrollCalculatorHelper.onScroll(recyclerView!!, firstVisibleItem, lastVisibleItem, lastVisibleItem - firstVisibleItem)
        }
      }
    })
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    mFull = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
  }

  override fun onBackPressed() {
    // A true result means the fullscreen player used the back press, so the activity stays open.
    if (GSYVideoManager.backFromWindowFull(this)) {
      return
    }
    super.onBackPressed()
  }

  override fun onPause() {
    super.onPause()
    GSYVideoManager.onPause()
  }

  override fun onResume() {
    super.onResume()
    GSYVideoManager.onResume()
  }

  override fun onDestroy() {
    super.onDestroy()
    GSYVideoManager.releaseAllVideos()
  }

  /**
   * 资源处理
   */
  private fun resolveData() {
    titanic.animation = AnimationUtils.makeOutAnimation(this, true)
    titanic.typeface = Typefaces.get(this, "Satisfy-Regular.ttf")
    Titanic.start(titanic)
    // The cast throws if the "data" extra is missing or is not a VideoData, so the launching
    // intent must supply it.
    intent.getSerializableExtra("data") as VideoData
    // The page number and page size are sent as strings, and the result comes back through this
    // activity's HttpCallBackInter methods.
    OkHttpUtil.onRequestData(this, "/culture_api/imgInfo/findVideoInfoByPageApp.htm", null, mapOf("cellId" to "1152585479927300", "accessId" to "10000001", "typeId" to "1", "pageNumbers" to "" + pageNumber, "countPerPages" to "" + countPerPages), this)
    Titanic.cancel()
    titanic.visibility = View.GONE
    recyclerNormalAdapter?.notifyDataSetChanged()
  }
}
