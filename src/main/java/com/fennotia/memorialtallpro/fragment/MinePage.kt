/*
 * Fragment for the account page. onCreateView inflates the layout, takes the application object
 * and builds two image caches, then initView wires each row and text view to open another
 * activity. Most handlers first check app.user. When it is null they raise an AlertUtil prompt,
 * and a positive answer comes back through notifyPositive and opens LoginActivity. onResume calls
 * dataBind on every return, so the profile fields and avatar follow the user the application
 * holds. The avatar is looked up in memory, then on disk, then fetched with OkHttp, and the scan
 * row runs a chained permission check before opening ZxingScanActivity.
 */
package com.fennotia.memorialtallpro.fragment

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.activity.AboutActivity
import com.fennotia.memorialtallpro.activity.CommonAddressActivity
import com.fennotia.memorialtallpro.activity.LoginActivity
import com.fennotia.memorialtallpro.activity.PayForActivity1
import com.fennotia.memorialtallpro.activity.MyCollectionActivity
import com.fennotia.memorialtallpro.activity.MyOrderActivity
import com.fennotia.memorialtallpro.activity.MyScoreActivity
import com.fennotia.memorialtallpro.activity.ZxingScanActivity
import com.fennotia.memorialtallpro.activity.UserInfoActivity
import com.fennotia.memorialtallpro.activity.WriteForumActivity
import com.fennotia.memorialtallpro.adapter.SingleTextRecyclerAdapter
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.constants.Constants
import com.fennotia.memorialtallpro.db.BookSqliteDatabase
import com.fennotia.memorialtallpro.iter.InterOnPositive
import com.fennotia.memorialtallpro.model.ChannelItem
import com.fennotia.memorialtallpro.util.AlertUtil
import com.fennotia.memorialtallpro.util.ImageFileCache
import com.fennotia.memorialtallpro.util.ImageMemoryCache
import com.fennotia.memorialtallpro.view.CircleImageView
import com.fennotia.memorialtallpro.view.MyRelativeView
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.startActivity

/**
 * Implements InterOnPositive so it can be passed as the listener to AlertUtil.alertNotify; only
 * notifyPositive does anything, and writeSthPositive is empty.
 */
class MinePage : BaseFragment(),InterOnPositive {



    /**
     * Root of the inflated layout. Every findViewById in this class goes through it, so it must be
     * set in onCreateView before initView, dataBind or the download callback use it.
     */
    private var viewRoot: View? = null
    private lateinit var app: ApplicationMemorial
    /**
     * Disk and memory bitmap caches created in onCreateView. getAvatarBitmap reads memoryCache
     * first and cache second, and the download callback writes to both.
     */
    private var cache: ImageFileCache? = null
    private var memoryCache: ImageMemoryCache? = null
    /**
     * Backing list for the contact dialog's adapter. showPopup clears and refills it on each open,
     * and the item click reads the dialed number from it by position.
     */
    private val ls = ArrayList<ChannelItem>()

    override fun writeSthPositive(contentValue: String) {
    }

    override fun initData() {
    }

    /**
     * Called back from the login prompt raised by the guarded handlers, and sends the user to
     * LoginActivity.
     */
    override fun notifyPositive() {
       startActivity<LoginActivity>()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewRoot = inflater.inflate(R.layout.frag_mine, container, false)
        // app must be set before initView, because every click handler reads app.user.
        app = activity?.application as ApplicationMemorial
        cache = ImageFileCache()
        memoryCache = ImageMemoryCache(context!!)
        initView()
        return viewRoot
    }

    private fun initView() {
        // The header row opens login when nobody is signed in and the profile screen otherwise.
        viewRoot!!.findViewById<LinearLayoutCompat>(R.id.mine_linerLogin).onClick {
            if (app.user == null) {
                startActivity<LoginActivity>()
            } else {
                //跳转到设置
                startActivity<UserInfoActivity>()
            }
        }

        viewRoot!!.findViewById<MyRelativeView>(R.id.my_mrv_contact).onClick {
            showPopup()
        }

        // Address, help and the four order entries share one guard: with no user they show the
        // prompt, with this page as listener, instead of opening their screen.
        viewRoot!!.findViewById<MyRelativeView>(R.id.my_mrv_address).onClick {
            if (app.user == null){
                AlertUtil.alertNotify(activity!!,"提示","用户未登录,是否前往登录？",this@MinePage)
            }else
            startActivity<CommonAddressActivity>()
        }

        viewRoot!!.findViewById<MyRelativeView>(R.id.my_mrv_about).onClick {
            startActivity<AboutActivity>()
        }

        // Collection, about, score and repay open without checking app.user.
        viewRoot!!.findViewById<MyRelativeView>(R.id.my_mrv_collection).onClick {
            startActivity<MyCollectionActivity>()
        }

        viewRoot!!.findViewById<MyRelativeView>(R.id.my_mrv_help).onClick {
            if (app.user == null){
                AlertUtil.alertNotify(activity!!,"提示","用户未登录,是否前往登录？",this@MinePage)
                return@onClick
            }
            startActivity<WriteForumActivity>("flag" to 3)
        }

        // All four order entries open MyOrderActivity and differ only in the pagePosition extra:
        // none here, then 1, 2 and 4.
        viewRoot!!.findViewById<TextView>(R.id.tv_my_allOrder).onClick {
            if (app.user == null)
                AlertUtil.alertNotify(activity!!,"提示","用户未登录,是否前往登录？",this@MinePage)
            else
                startActivity<MyOrderActivity>()
        }

        viewRoot!!.findViewById<TextView>(R.id.tv_my_toBePay).onClick {
            if (app.user == null)
                AlertUtil.alertNotify(activity!!,"提示","用户未登录,是否前往登录？",this@MinePage)
            else
                startActivity<MyOrderActivity>("pagePosition" to 1)
        }


        viewRoot!!.findViewById<TextView>(R.id.tv_my_toBeUse).onClick {
            if (app.user == null)
                AlertUtil.alertNotify(activity!!,"提示","用户未登录,是否前往登录？",this@MinePage)
            else
                startActivity<MyOrderActivity>("pagePosition" to 2 )
        }

        viewRoot!!.findViewById<TextView>(R.id.tv_my_returned_afterSale)!!.onClick {
            if (app.user == null)
                AlertUtil.alertNotify(activity!!,"提示","用户未登录,是否前往登录？",this@MinePage)
            else
                startActivity<MyOrderActivity>("pagePosition" to 4 )
        }

        viewRoot!!.findViewById<LinearLayout>(R.id.jifen).onClick {
            startActivity<MyScoreActivity>()
        }
        viewRoot!!.findViewById<LinearLayout>(R.id.repay).onClick {
            startActivity<PayForActivity1>()
        }
        // Goes through checkCameraPermission rather than opening the scanner directly, so both
        // permissions are settled first.
        viewRoot!!.findViewById<MyRelativeView>(R.id.my_cell_info).onClick {
            checkCameraPermission()
        }
    }

    /**
     * Shows a centred dialog that back or an outside tap can close. It holds a vertical list of
     * two fixed entries, and tapping one starts a dial intent for "tel:" plus that item's
     * channelName.
     */
    private fun showPopup() {
        val layout = LayoutInflater.from(context).inflate(R.layout.swipe_recycler_layout, null)
        val pop = Dialog(context, R.style.dialog_theme)//popupWindow是个Dialog
        val window = pop.window!!
        window.setGravity(Gravity.CENTER)//弹窗位置居中

        val lp = window.attributes
        lp.alpha = 0.9f

        pop.setContentView(layout)
        pop.setCancelable(true)//用户可以点击后退键关闭Dialog
        pop.setCanceledOnTouchOutside(true)//用户可以点击外部关闭Dialog
        pop.show()

        //窗口自适应
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // The list is set up after show(), on the same inflated layout the dialog displays.
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val recyclerView: RecyclerView = layout.findViewById(R.id.recyclerView) as RecyclerView
        recyclerView.layoutManager = linearLayoutManager
        // Clearing first keeps repeated opens from appending duplicate entries, because ls lives
        // as long as the fragment.
        ls.clear()
        ls.add(ChannelItem(1, "10000000000", 0, 0))
        ls.add(ChannelItem(2, "0000-0000000:", 0, 0))
        val singleTextRecyclerAdapter = SingleTextRecyclerAdapter(ls)
        layout.findViewById<RecyclerView>(R.id.recyclerView).adapter = singleTextRecyclerAdapter

        // position indexes ls directly, which matches the adapter because both use the same list.
        singleTextRecyclerAdapter?.setOnItemClickListener { itemView, position ->
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ls[position].channelName))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }


    fun requestMyScore(){
    }

    /**
     * Rebinding here rather than only in onCreateView means a login or profile change made in
     * another activity shows when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        dataBind()
    }

    /**
     * The logged-out state shows placeholder text, hides the level and shows 0 points. The
     * logged-in state fills in the fields from app.user.
     */
    private fun dataBind(){
        if (app.user == null){
            viewRoot!!.findViewById<TextView>(R.id.mine_name).text = "用户未登录"
            viewRoot!!.findViewById<TextView>(R.id.mine_level).visibility = View.GONE
            viewRoot!!.findViewById<TextView>(R.id.mine_ID).text = "点击登录"
            viewRoot!!.findViewById<CircleImageView>(R.id.mine_avt).imageResource = R.drawable.icon_sliding_userinfo
            viewRoot!!.findViewById<TextView>(R.id.integral).text = "0"
        }else{
            // A null nickName falls back to a set-your-nickname text; regUserId is shown as the ID
            // and integral as the points.
            viewRoot!!.findViewById<TextView>(R.id.mine_name).text = app.user!!.nickName ?:"前往设置昵称"
            viewRoot!!.findViewById<TextView>(R.id.mine_level).visibility = View.VISIBLE
            viewRoot!!.findViewById<TextView>(R.id.mine_level).text = "普通会员"
            viewRoot!!.findViewById<TextView>(R.id.mine_ID).text = app.user!!.regUserId
            viewRoot!!.findViewById<TextView>(R.id.integral).text = app.user!!.integral.toString()
            // The avatar comes from the caches under the URL stored in the database for this
            // regUserId. If getAvatarBitmap returns null, the default icon is shown until its download
            // sets the avatar.
            val bm = getAvatarBitmap(BookSqliteDatabase.getInstance(context!!).queryAvatarUrl(app.user!!.regUserId!!.toLong()))
            if (bm != null){
                val my = viewRoot!!.findViewById<CircleImageView>(R.id.mine_avt)
                my!!.setImageBitmap(bm)
            }else
                viewRoot!!.findViewById<CircleImageView>(R.id.mine_avt)!!.setImageResource(R.drawable.icon_sliding_userinfo)
        }
    }



    /**
     * Returns the cached bitmap for url, or null when none is cached. On a file-cache hit the
     * bitmap is also put in memory so the next call is cheaper. On a full miss it starts an async
     * fetch and returns null, so dataBind shows the default icon until the download replaces it.
     */
    private fun getAvatarBitmap(url:String?): Bitmap?{
        var b = memoryCache!!.getBitmapFromCache(url)
        if (b == null){
            b = cache!!.getImage(url)
            if (b == null){
                // The fetch uses app.user.photoFull rather than url. The resulting address is the
                // key for both caches and the value written to the database, so the next dataBind
                // finds it under that URL.
                var photoUrl = app.user!!.photoFull
                if (photoUrl != null){
                    // Only paths without "http" in them get the prefix. For example, "a/b.png"
                    // becomes BASE_URL_2 + "a/b.png", while a full address is used as it is.
                    if (!photoUrl.contains("http")){
                        photoUrl = Constants.HttpUrl.BASE_URL_2 + photoUrl
                    }
                    val client = OkHttpClient()
                    // A val copy of the final address, captured by the callback for caching and
                    // the database write.
                    val avatarUrl = photoUrl
                    client.newCall(Request.Builder().get().url(avatarUrl).build()).enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            // On failure only the exception message is shown, and the avatar keeps
                            // the default icon.
                            getActivity()?.runOnUiThread { Toast.makeText(context,e.message,Toast.LENGTH_SHORT).show() }
                        }

                        // This runs on an OkHttp worker thread, so the view update is posted to
                        // the UI thread while the page is still attached. Caching and the database
                        // write stay on this thread.
                        override fun onResponse(call: Call, response: Response) {
                            val bs = response.body()!!.bytes()
                            val bm = BitmapFactory.decodeByteArray(bs,0,bs.size)
                            // A body that does not decode as an image leaves the view, both caches
                            // and the database untouched.
                            if (bm != null){
                                getActivity()?.runOnUiThread {
                                    if (viewRoot!!.findViewById<CircleImageView>(R.id.mine_avt) != null)
                                        viewRoot!!.findViewById<CircleImageView>(R.id.mine_avt)!!.setImageBitmap(bm)
                                }
                                cache!!.saveBitmap(bm,avatarUrl)
                                memoryCache!!.addBitmapToCache(avatarUrl,bm)
                                //更新数据库内容。
                                BookSqliteDatabase.getInstance(app).insertAndUpdateAvatarUrl(app.user!!.regUserId!!.toLong(),avatarUrl)
                            }
                        }

                    })

                }else{
                    // The user has no photo, so the default icon is shown and no request is made.
                    viewRoot!!.findViewById<CircleImageView>(R.id.mine_avt).setImageResource(R.drawable.icon_sliding_userinfo)
                }
                // Returned whether or not a download was started; any later image arrives only
                // through the callback.
                return null
            }else{
                // Only a non-null url is used as a memory-cache key.
                if (url != null)
                    memoryCache!!.addBitmapToCache(url,b)
            }
        }
       return b
    }




    /**
     * Permissions are checked one at a time in a chain: camera (request code 400), then write
     * storage (300), then ZxingScanActivity opens. Below API 23 both checks are skipped.
     */
    fun checkCameraPermission(){
        // Below API 23 permissions are granted at install, so the chain goes straight on.
        if (Build.VERSION.SDK_INT>= 23){
            if (ActivityCompat.checkSelfPermission(activity!!,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                // Returns early. After a grant, onRequestPermissionsResult calls this method
                // again, which then passes the check and moves on.
                requestPermissions(arrayOf(Manifest.permission.CAMERA),Constants.requestPermissionCode)
                return
            }
        }
        checkWriteStoragePermission()
    }

    private fun checkWriteStoragePermission() {
        if (Build.VERSION.SDK_INT >=23){
            if (ActivityCompat.checkSelfPermission(activity!!,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),Constants.REQUEST_WRITE_EXTERNAL_ACCESS_PERMISSION)
                return
            }
        }
        // Started with Anko from the host activity, and only once both checks pass.
        activity?.startActivity<ZxingScanActivity>()
    }

    /**
     * Each granted code re-runs its own check method, which now passes and continues the chain. A
     * denial shows a toast and ends it. Only the first result is read, matching the single
     * permission asked per request, and other codes are ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode){
            Constants.REQUEST_WRITE_EXTERNAL_ACCESS_PERMISSION -> {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    checkWriteStoragePermission()
                else
                    Toast.makeText(context,"需要文件读写权限",Toast.LENGTH_SHORT).show()
            }

            Constants.requestPermissionCode ->{
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    checkCameraPermission()
                else
                    Toast.makeText(context,"需要相机权限",Toast.LENGTH_SHORT).show()
            }

            else -> {

            }
        }
    }

}
