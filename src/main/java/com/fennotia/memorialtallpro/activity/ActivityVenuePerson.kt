/*
 * Shows a paged list in a RecyclerView for the object passed in the intent extra "data". onCreate
 * picks an endpoint and title from that object's type and sends the first request through
 * changFragment. Results come back to onSuccess, which fills the shared list, hides the animated
 * Titanic loading view and decides whether more pages may be fetched. The scroll listener asks for
 * the next page when the user stops at the last row, guarded by loadingBo and pageNumber.
 */
package com.fennotia.memorialtallpro.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.AnimationUtils
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.adapter.VenueAdapter1
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.model.CharactersAndExhibits
import com.fennotia.memorialtallpro.model.Data
import com.fennotia.memorialtallpro.model.VenueImgBean
import com.fennotia.memorialtallpro.model.VenueImgData
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.swipeback.SwipeBackLayout
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.Typefaces
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.view.Titanic
import kotlinx.android.synthetic.main.activity_fiedlease.*
import java.io.Serializable

class ActivityVenuePerson:SwipeBackActivity(), HttpCallBackInter{
    /**
     * Set once in onCreate; its runtime type decides the endpoint, the title and whether paging
     * happens.
     */
    private lateinit var dat: Serializable
    /**
     * The adapter is built on this same instance, so changes here show up after
     * notifyDataSetChanged.
     */
    private val lVenue= ArrayList<Any>()//应该用<Any>
    private lateinit var venueAdapter:VenueAdapter1
    private lateinit var linerManager: LinearLayoutManager
    /**
     * While true, the scroll listener sends no further page requests; it is set when a request
     * goes out or when the last page came back short.
     */
    private var loadingBo=false
    /**
     * One-based page index, sent as "pageNumbers" and raised before each load-more request.
     */
    private var pageNumber=1
    private  val countPerPages=20
    private var appLme: ApplicationMemorial?=null
    override fun onSuccess(result: String, requestUrl: String) {
            when(requestUrl){
                "/culture_api/honorInfo/findHonorInfoByPageApp.htm"->{
                    var dataExhibits= ZDevBeanUtils.json2Bean(result, CharactersAndExhibits::class.java)
                    // Appends, so honor pages pile up in order.
                    lVenue.addAll(dataExhibits.data!!)
                }
                "/culture_api/imgInfo/findImgInfoByPageApp.htm"->{
                    // Cleared first, so the image endpoint's result replaces the list rather than
                    // adding to it.
                    lVenue.clear()
                    var dataVenue= ZDevBeanUtils.json2Bean(result, VenueImgBean::class.java)
                    lVenue.addAll(dataVenue.data!!.resultsList!!)
                }
            }
            Titanic.cancel()
            titanic.visibility=View.GONE
            venueAdapter.notifyDataSetChanged()
        if (lVenue.isEmpty()){
            titanic.text="暂无数据"
            titanic.textSize = 16f
            titanic.visibility=View.VISIBLE
        }else{
            // Example: after page 2 the limit is 2*20=40; 35 items means a short page, so loading
            // stays blocked, while 40 items unblocks page 3.
            if (lVenue.size<pageNumber*countPerPages){
                loadingBo=true
            }else{
                loadingBo=false
            }
        }
    }

    override fun onJsonError(result: String, requestUrl: String) {
        // Failure stops the indicator; a failed load-more (loadingBo set) takes back its page
        // number and clears loadingBo, so the next scroll to the end asks for that page again.
        if (loadingBo) { loadingBo=false; pageNumber-- }
        Titanic.cancel()
        titanic.visibility=View.GONE
    }

    override fun onError(response: Response<String>?) {
        if (loadingBo) { loadingBo=false; pageNumber-- }
        Titanic.cancel()
        titanic.visibility=View.GONE
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fiedlease)
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT)
        tittle_back.visibility= View.VISIBLE
        tittle_back.setImageResource(R.drawable.icon_back_white_32)
        title_tv_right.visibility=View.VISIBLE
        appLme=application  as ApplicationMemorial
        dat= intent.getSerializableExtra("data")
        titanic.animation =
                AnimationUtils.makeOutAnimation(this, true)
        titanic.typeface = Typefaces.get(this, "Satisfy-Regular.ttf")
        Titanic.start(titanic)
        linerManager=LinearLayoutManager(this)
        recyclerView.layoutManager=linerManager
        venueAdapter= VenueAdapter1(R.layout.adapter_venue_person,lVenue)
        recyclerView.adapter=venueAdapter
        // If the extra is neither type, no request is sent and the loading animation keeps
        // running.
        if (dat is Data){
            if ((dat as Data).typeId=="1"){
                title_text.text="展品"
            }else{
                title_text.text="人物"
            }
            // typeId "1" titles the list as exhibits, any other value as people; it must parse as
            // an integer or parseInt throws.
            changFragment("/culture_api/honorInfo/findHonorInfoByPageApp.htm", Integer.parseInt( (dat as Data).typeId!!) )
        }else if (dat is VenueImgData){
            title_text.text="图库"
            // The image list always sends typeId 2 and page 1.
            changFragment("/culture_api/imgInfo/findImgInfoByPageApp.htm", 2 )
        }
        initListener()
    }
    private fun initListener(){
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The check runs only when the last row is visible and scrolling has gone idle.
                val lastVisibleItem=linerManager.findLastVisibleItemPosition()
                //判断是否滚到最后一行
                if (lastVisibleItem+1==venueAdapter.itemCount){
                    //加载更多
                    if (newState==RecyclerView.SCROLL_STATE_IDLE){
                        //不再懒加载中才可继续加载
                        if (!loadingBo){
                            // The list holds at most pageNumber*20 items, so this is true whenever
                            // loadingBo is false.
                            if (lVenue.size<= pageNumber * countPerPages){
                                loadingBo=true
                                // Incremented before the call so changFragment sends the new page
                                // number.
                                pageNumber++
                                when(dat){
                                    is Data->{
                                        // Only Data lists fetch more; for VenueImgData the flag
                                        // and counter change but no request is made.
                                        changFragment("/culture_api/honorInfo/findHonorInfoByPageApp.htm", Integer.parseInt( (dat as Data).typeId!!) )
                                    }
                                }
                            }
                        }
                    }
                }
            }

        })
    }
    private fun changFragment(url:String, typeId:Int){
        // Posts the paging parameters with fixed cellId and accessId; this activity receives the
        // result through its callback methods.
        OkHttpUtil.onRequestData(this,url,null, mapOf("cellId" to "1152585479927300", "accessId" to "10000001", "typeId" to typeId.toString(), "pageNumbers" to pageNumber.toString(), "countPerPages" to countPerPages.toString()),this)
    }

}
