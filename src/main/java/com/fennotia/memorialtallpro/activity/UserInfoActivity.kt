/*
 * Shows and edits the signed-in user's profile screen. onCreate binds the layout, wires row click
 * handlers and fetches the profile from the server. Each edit picks a value through a dialog, date
 * picker, city wheel or image picker, then posts it with updateInfo or upLoadFile. onSuccess sends
 * each reply by request path to a result handler, which copies the accepted value into
 * appMem.user and rebinds. MODIFY_FLAG, curPosition, ourProgress and the preferences live in the
 * companion object, so every instance shares them.
 */
package com.fennotia.memorialtallpro.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.databinding.DataBindingUtil
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.citywheel.CityConfig
import com.lljjcoder.style.citypickerview.CityPickerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.adapter.SingleTextRecyclerAdapter
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.constants.Constants
import com.fennotia.memorialtallpro.constants.MyComponent
import com.fennotia.memorialtallpro.databinding.ActivityUserinfoBinding
import com.fennotia.memorialtallpro.db.BookSqliteDatabase
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.iter.InterOnPositive
import com.fennotia.memorialtallpro.model.BBKLoginTotal
import com.fennotia.memorialtallpro.model.BBKPaketannahme
import com.fennotia.memorialtallpro.model.ChannelItem
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.AlertUtil
import com.fennotia.memorialtallpro.util.ImageFileCache
import com.fennotia.memorialtallpro.util.ImageMemoryCache
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ToolUtils
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.util.ZDevMD5Utils
import com.fennotia.memorialtallpro.view.CircleImageView
import com.fennotia.memorialtallpro.view.MyRelativeView

import java.io.File

import org.jetbrains.anko.alert
import org.jetbrains.anko.customView
import org.jetbrains.anko.datePicker
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

class UserInfoActivity : SwipeBackActivity(), HttpCallBackInter, InterOnPositive {
    /**
     * The last values passed to updateInfo; each call overwrites all five, so after a call at most
     * the one field being edited is non-null.
     */
    private var birthDay: String? = null
    private var email: String? = null
    private var nickName: String? = null
    private var city: String? = null
    private var sex: String? = null
    /**
     * Set in initView; onActivityResult stores each cropped avatar in this cache and in
     * memoryCache.
     */
    private var cache: ImageFileCache? = null
    private var memoryCache: ImageMemoryCache? = null
    private lateinit var sqlLite: BookSqliteDatabase
    private lateinit var binding: ActivityUserinfoBinding
    private var mCityPickerView = CityPickerView()

    /**
     * Called by the text-entry alert that a row click opened. That click set MODIFY_FLAG first, so
     * 1 sends the entry as email and 2 as nickname. Any other flag value takes the empty branch
     * and sends nothing.
     */
    override fun writeSthPositive(contentValue: String) = when (MODIFY_FLAG) {
        1 -> updateInfo(email = contentValue)
        2 -> updateInfo(nickName = contentValue)
        else -> {
        }
    }

    override fun notifyPositive() {

    }

    /**
     * The progress dialog is dismissed before dispatch, so every successful reply closes it,
     * whichever request it answers. The path must match the one passed to OkHttpUtil exactly, or
     * the reply is only printed.
     */
    override fun onSuccess(result: String, requestUrl: String) {
        dismissDialog()
        when (requestUrl) {
            "/culture_api/regUser/findRegUserInfoByUserId.htm" -> userInfoResult(result)
            "/culture_api/regUser/changeUserPhoto.htm" -> uploadFileResult(result)
            "/culture_api/regUser/modiAllUserInfo.htm" -> updateInfoResult(result)
            else -> println(requestUrl)
        }
    }

    override fun onError(response: Response<String>?) {

    }

    override fun onJsonError(result: String, requestUrl: String) {
        dismissDialog()
    }

    /**
     * ourProgress is shared in the companion object and may be null before the first update, so
     * the null-safe check guards the dismiss.
     */
    private fun dismissDialog() {
        if (ourProgress?.isShowing == true) {
            ourProgress!!.dismiss()
        }
    }

    /**
     * Only state "0000" changes anything; other states leave the cached user untouched. The
     * else-if chain applies exactly one field because updateInfo cleared the others. For example,
     * updateInfo(sex = s) leaves only sex set, so user.sex becomes s. The user is then rebound
     * to refresh the layout.
     */
    private fun updateInfoResult(result: String) {
        val bbkPaketannahme = ZDevBeanUtils.json2Bean(result, BBKPaketannahme::class.java)
        when (bbkPaketannahme.header!!.state) {
            "0000" -> {
                val toast = Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT)
                toast.show()
                toast.show()
                if (nickName != null) {
                    appMem.user!!.nickName = nickName
                } else if (sex != null) {
                    appMem.user!!.sex = sex
                } else if (birthDay != null) {
                    appMem.user!!.birthday = birthDay
                } else if (email != null) {
                    appMem.user!!.email = email
                } else if (city != null) {
                    appMem.user!!.cityName = city
                } else if (mUser["mobileNo"] != null) {
                    appMem.user!!.mobileNo = mUser["mobileNo"]
                }
                binding.user = appMem.user
            }
        }
    }

    /**
     * Stores the reply's data as the user's photoFull; the avatar view was already set from the
     * local bitmap in onActivityResult.
     */
    private fun uploadFileResult(result: String) {
        val paketannahme = ZDevBeanUtils.json2Bean(result, BBKPaketannahme::class.java)
        appMem.user!!.photoFull = paketannahme.data
    }

    /**
     * Binds the fetched user straight to the layout. The cached appMem.user keeps its earlier
     * values.
     */
    private fun userInfoResult(result: String) {
        val bbkLoginTotal = ZDevBeanUtils.json2Bean(result, BBKLoginTotal::class.java)
        binding.user = bbkLoginTotal.data
    }

    /**
     * The order matters: appMem must be set before initData reads user, preferences before
     * showDialog reads it, and the city picker must be initialised before wheel configures it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView<ActivityUserinfoBinding>(this, R.layout.activity_userinfo, MyComponent())
        appMem = application as ApplicationMemorial
        preferences = getSharedPreferences("user_sex", Context.MODE_PRIVATE)
        mCityPickerView.init(this)
        initView()
        initListener()
        initData()
    }

    /**
     * 请求用户信息
     */
    private fun initData() {
        // Both values go as strings; the user id comes from the cached login user, so user must
        // already be set.
        val actionMap = mapOf("accessId" to ACCESS_ID, "userId" to appMem.user!!.regUserId.toString())
        OkHttpUtil.onRequestData(this, "/culture_api/regUser/findRegUserInfoByUserId.htm", null, actionMap, this)
    }

    /**
     * Sends one profile field per call. The when picks the first matching case, so a non-zero
     * phoneNo wins over the rest; its default of 0 skips that case. Example: updateInfo(birthDay =
     * d) builds accessId, regUserId and birthday=d. With no argument, the map is empty.
     */
    private fun updateInfo(
            phoneNo: Long? = 0,
            nickName: String? = null,
            sex: String? = null,
            email: String? = null,
            birthDay: String? = null,
            city: String? = null
    ) {
        // Saved so updateInfoResult can tell which field this request changed.
        this.nickName = nickName
        this.email = email
        this.birthDay = birthDay
        this.sex = sex
        this.city = city
        mUser = when {
            phoneNo!=0L -> mapOf("accessId" to ACCESS_ID, "regUserId" to appMem.user!!.regUserId.toString(), "mobileNo" to phoneNo.toString())
            nickName != null -> mapOf("accessId" to ACCESS_ID, "regUserId" to appMem.user!!.regUserId.toString(), "nickName" to nickName.toString())
            sex != null -> mapOf("accessId" to ACCESS_ID, "regUserId" to appMem.user!!.regUserId.toString(), "sex" to sex.toString())
            birthDay != null -> mapOf("accessId" to ACCESS_ID, "regUserId" to appMem.user!!.regUserId.toString(), "birthday" to birthDay.toString())
            email != null -> mapOf("accessId" to ACCESS_ID, "regUserId" to appMem.user!!.regUserId.toString(), "email" to email.toString())
            city != null -> mapOf("accessId" to ACCESS_ID, "regUserId" to appMem.user!!.regUserId.toString(), "cityName" to city.toString())
            else -> mapOf()
        }
        // The dialog can be cancelled by the user; onSuccess or onJsonError dismisses it when a
        // reply arrives.
        ourProgress = ProgressDialog.show(this, null, "请稍后...", true, true)
        OkHttpUtil.onRequestData(this, "/culture_api/regUser/modiAllUserInfo.htm", null, mUser, this)
    }

    private fun initListener() {
        // Opens the permission chain, which ends in the image picker once camera and storage
        // access are granted.
        find<RelativeLayout>(R.id.userinfo_rl_avatar).onClick {
            checkCameraPermission()
        }
        find<MyRelativeView>(R.id.userInfo_mrv_address).onClick {
            wheel()
        }
        find<MyRelativeView>(R.id.userInfo_mrv_community).onClick {

        }
        find<MyRelativeView>(R.id.userInfo_mrv_detailRoom).onClick {
            // MODIFY_FLAG must be set before the alert opens, because the alert's positive
            // callback reads it in writeSthPositive. The current value, or a placeholder when
            // null, is what the alert receives.
            val address = appMem.user!!.address ?: "#8-1202"
            MODIFY_FLAG = 3
            AlertUtil.alertWriteSth(this@UserInfoActivity, address, "修改详细住所", this@UserInfoActivity)
        }
        find<MyRelativeView>(R.id.userinfo_mrv_email).onClick {
            val email = appMem.user!!.email ?: "请输入邮箱"
            MODIFY_FLAG = 1
            AlertUtil.alertWriteSth(this@UserInfoActivity, email, "修改邮箱", this@UserInfoActivity)
        }
        find<MyRelativeView>(R.id.userinfo_mrv_nickname).onClick {
            MODIFY_FLAG = 2
            val nickname = appMem.user!!.nickName ?: "请输入昵称"
            AlertUtil.alertWriteSth(this@UserInfoActivity, nickname, "修改昵称", this@UserInfoActivity)
        }
        find<MyRelativeView>(R.id.userinfo_mrv_phone).onClick {
            // Opens the verification screen with flags 3, under REQUEST_CODE_MODIFY_PHONE.
            startActivityForResult<VerificationActivity>(REQUEST_CODE_MODIFY_PHONE, "flags" to 3)
        }
        find<MyRelativeView>(R.id.userinfo_mrv_sex).onClick {
            // Items carry ids 0 and 1 in the same order as their list index. showDialog matches
            // the saved preference against that index.
            val tSTsr = listOf(ChannelItem(0, "男", 0, 0),
                    ChannelItem(1, "女", 1, 0))
            showDialog(tSTsr, "sex")
        }
        find<MyRelativeView>(R.id.userinfo_mrv_birth).onClick {
            setTime()
        }
    }


    private fun wheel() {
        // Sets the wheel's title, five visible rows, a preselected province, city and district,
        // and no background.
        val cityConfig = CityConfig.Builder().title("选择城市").visibleItemsCount(5).city("上海").province("上海").district("杨浦区").showBackground(false).build()
        mCityPickerView.setConfig(cityConfig)

        mCityPickerView.setOnCityItemClickListener(object : OnCityItemClickListener() {
            override fun onSelected(province: ProvinceBean?, city: CityBean?, district: DistrictBean?) {
                // Lists each selected level as its name and id on its own line, skipping levels
                // the picker passed as null.
                with(StringBuilder()) {
                    append("选择的结果：\n")

                    if (null != province) {
                        append(province.name + " " + province.id)
                        append("\n")
                    }

                    if (null != city) {
                        append(city.name + " " + city.id)
                        append("\n")
                        updateInfo(city = city.name)
                    }

                    if (null != district) {
                        append(district.name + " " + district.id)
                        append("\n")

                    }
                }
            }

            override fun onCancel() {
                val toast = Toast.makeText(this@UserInfoActivity, "已取消", Toast.LENGTH_SHORT)
                toast.show()
                toast.show()
            }
        })
        mCityPickerView.showCityPicker()
    }


    private fun initView() {
        // The back arrow is hidden by default in the shared title bar, so it is given an icon and
        // made visible here.
        find<ImageView>(R.id.tittle_back).apply {
            setImageResource(R.drawable.btn_back)
            visibility = View.VISIBLE
        }
        find<TextView>(R.id.title_text).text = "个人信息"
        find<ImageView>(R.id.tittle_back).onClick {
            finish()
        }
        cache = ImageFileCache()
        memoryCache = ImageMemoryCache(this@UserInfoActivity)
        // Returns the database object through getInstance, which onActivityResult uses to record
        // the avatar path.
        sqlLite = BookSqliteDatabase.getInstance(this@UserInfoActivity)
    }


    private fun startCropImageActivity() {
        // Opens the gallery for a single image (selectionMode 1) with the camera allowed. The
        // image is cropped square at 600x600 and compressed into the local image cache path.
        // Request code 103 must match the case in onActivityResult.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .imageSpanCount(4)
                .selectionMode(1)
                .previewImage(true)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(true)
                .imageFormat(".png")
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .enableCrop(true)
                .compress(true)
                .withAspectRatio(1, 1)
                .hideBottomControls(true)
                .isGif(true)
                .compressSavePath(Constants.LOCAL_SDCARD_IMAGCACHE_FILE_PATH)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .previewEggs(true)
                .minimumCompressSize(100)
                .synOrAsy(true)
                .cropWH(600, 600)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .videoQuality(0)
                .videoMaxSecond(15)
                .videoMinSecond(10)
                .forResult(103)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only a successful picker result with data is handled; a cancelled pick returns
            // without changes.
            103 -> if (resultCode == Activity.RESULT_OK
                    && data != null) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                for (localMedia in selectList) {
                    val cropPath = localMedia.cutPath
                    // BitmapFactory.decodeFile returns null when the path cannot be decoded, so
                    // the bitmap is nullable.
                    val imgBitmap: Bitmap? = BitmapFactory.decodeFile(localMedia.cutPath)
                    val file = File(cropPath)
                    // The file and memory caches and the database row for the user are updated
                    // only when the cropped file exists on disk.
                    if (file.exists()) {
                        cache!!.saveBitmap(imgBitmap, localMedia.cutPath)
                        memoryCache!!.addBitmapToCache(localMedia.cutPath, imgBitmap)
                        val userId = appMem.user!!.regUserId
                        sqlLite.insertAndUpdateAvatarUrl(userId!!.toLong(), localMedia.cutPath)
                    }
                    // The upload and avatar update run for every selected item, whether or not the
                    // file-exists check passed.
                    upLoadFile(file)
                    val civUserAvatar = find<CircleImageView>(R.id.my_iv_avatar)
                    civUserAvatar.setImageBitmap(imgBitmap)
                }
            }
            REQUEST_CODE_MODIFY_PHONE -> if (resultCode == Activity.RESULT_OK) updateInfo(phoneNo = data!!.getStringExtra("phoneNo").toLong())
        }
    }

    private fun upLoadFile(f: File) {
        // A multipart form: the sign is computed from accessId and regUserId only, so the file
        // part plays no part in it.
        val baseParams = HttpParams()
        baseParams.put("accessId", ACCESS_ID)
        baseParams.put("regUserId", appMem.user!!.regUserId)
        val map = mapOf("accessId" to ACCESS_ID, "regUserId" to appMem.user!!.regUserId.toString())
        val mapStr = ZDevMD5Utils.getMd5(SIGN_KEY, map)
        baseParams.put("sign", mapStr)
        baseParams.put("file", f)
        // The reply goes to onSuccess under the changeUserPhoto path.
        OkHttpUtil.postFile(this, "/culture_api/regUser/changeUserPhoto.htm", baseParams, this)
    }

    private fun checkCameraPermission() {
        // Runtime permissions exist only from API 23. On older devices, and when camera access is
        // already held, this goes straight on to the storage check.
        if (Build.VERSION.SDK_INT >= 23
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 400)
        } else {
            checkWriteStoragePermission()
        }
    }

    private fun checkWriteStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23
                && ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
        ) {
            // The request code 300 brings the result back to onRequestPermissionsResult, which
            // re-runs this check.
            ActivityCompat.requestPermissions(this,
                    arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    300)
        } else {
            startCropImageActivity()
        }
    }

    /**
     * A grant re-runs the matching check, which now passes and moves to the next step. This gives
     * the fixed order camera (400), then storage (300), then picker. A denial ends the chain
     * silently.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            300 -> {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkWriteStoragePermission()
                }
            }
            400 -> if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkCameraPermission()
            }
        }
    }


    /**
     * The adapter's backing list. showDialog refills it with the caller's item objects, so
     * selection flags set on those objects show in the adapter.
     */
    private val tStr: ArrayList<ChannelItem> = ArrayList()

    @SuppressLint("InflateParams")
    private fun showDialog(tStsr: List<ChannelItem>, preferKey: String) {
        // Inflated with a null parent because the dialog supplies the window; the lint warning is
        // suppressed above.
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_recyclerview_choose, null)
        val dialog = Dialog(this, R.style.dialog_theme)
        val window = dialog.window!!
        window.setGravity(Gravity.BOTTOM)
        window.attributes.alpha = 0.9f
        dialog.setContentView(dialogView)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        // The dialog spans the full width and a third of height, pinned to the bottom by the
        // gravity set above.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height * 1 / 3)
        val tvCancel = dialogView.findViewById<TextView>(R.id.dtc_tv_cancel)
        val tvEnsure = dialogView.findViewById<TextView>(R.id.dtc_tv_ensure)
        tvCancel.setOnClickListener {
            dialog.dismiss()
        }
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        val rvDialog = dialogView.findViewById<RecyclerView>(R.id.recyclerview)
        rvDialog.layoutManager = manager
        this.tStr.clear()
        this.tStr.addAll(tStsr)
        for (i in 0..(tStr.size - 1)) {
            // Marks the item whose index equals the saved preference. When nothing is saved, the
            // default of 1 marks the second item.
            if (i == preferences.getInt(preferKey, 1)) {
                this.tStr[i].selected = 1
            } else {
                this.tStr[i].selected = 0
            }
        }
        // Confirming without a tap takes the item marked above.
        curPosition = preferences.getInt(preferKey, 1)
        val adapter = SingleTextRecyclerAdapter(tStr)
        rvDialog.adapter = adapter
        // Tapping re-flags the items so only the tapped one is selected, then redraws the list.
        // The index goes to curPosition, which lives in the companion object.
        adapter.setOnItemClickListener(lister = { _, position ->
            val list = selectItem(tStsr, position)
            this@UserInfoActivity.tStr.clear()
            this@UserInfoActivity.tStr.addAll(list)
            adapter.notifyDataSetChanged()
            curPosition = position
        })
        tvEnsure.setOnClickListener {
            // Saves the index so the next showDialog preselects it, updates the row's right-hand
            // text, and sends the item's name as the new sex.
            preferences.edit().putInt(preferKey, curPosition).apply()
            find<MyRelativeView>(R.id.userinfo_mrv_sex).setTvRight(tStsr[curPosition].channelName!!)
            updateInfo(sex = tStsr[curPosition].channelName)
            dialog.dismiss()
        }
    }

    /**
     * Changes the passed items in place and returns the same list. For three items and position 2,
     * the flags become 0, 0, 1.
     */
    private fun selectItem(channelItems: List<ChannelItem>, position: Int): List<ChannelItem> {
        for (i in 0..(channelItems.size - 1)) {
            if (i != position) {
                channelItems[i].selected = 0
            } else {
                channelItems[i].selected = 1
            }
        }
        return channelItems
    }

    @SuppressLint("InflateParams")
    private fun setTime() {
        alert {
            title = "日期选择"
            customView {
                val datePicker: DatePicker = datePicker()
                positiveButton("确认") {
                    // DatePicker months count from 0, so 1 is added before the date string is
                    // built and sent as the birthday.
                    val date = ToolUtils.date(datePicker.year, datePicker.month + 1, datePicker.dayOfMonth)
                    updateInfo(birthDay = date)
                }
            }
        }.show()
    }

    /**
     * Held on the class rather than the instance, so all instances share them. appMem and
     * preferences are set in onCreate and must not be read before it.
     */
    companion object {
        private const val REQUEST_CODE_MODIFY_PHONE = 1003
        private const val ACCESS_ID = "YOUR_ACCESS_ID"
        private const val SIGN_KEY = "YOUR_SIGN_KEY"
        /**
         * Set by each text-row click to choose the field in writeSthPositive: 1 email, 2 nickname,
         * 3 detailed address.
         */
        private var MODIFY_FLAG = 0
        private var curPosition: Int = 0
        private var ourProgress: ProgressDialog? = null
        private lateinit var appMem: ApplicationMemorial
        private lateinit var preferences: SharedPreferences
        /**
         * The last request map built by updateInfo; lateinit, so it has no value until the first
         * update.
         */
        private lateinit var mUser: Map<String, String>
    }
}
