/*
 * A settings screen that restores three on/off switches from the "set" preferences and saves each
 * change back, and shows the app version and the total cache size. It also handles logout, cache
 * clearing, password change and the update check. onCreate runs initView, initData and
 * initListener in that order: initData must set preferences and appMem before any click handler
 * reads them, and the switch listeners are attached only afterwards. Network replies come back
 * through the HttpCallBackInter callbacks and are routed by request path. The cache size is
 * measured on a worker thread and written to its row on the UI thread.
 */
package com.fennotia.memorialtallpro.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.constants.Constants
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.iter.UpdateApk
import com.fennotia.memorialtallpro.model.ObjectBean
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.ImageMemoryCache
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ToolUtils
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.view.MyRelativeView
import com.wisdomhotel.utils.DataCleanManager

import java.io.File

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * 设置
 */
@Suppress("UNUSED_ANONYMOUS_PARAMETER")
@SuppressLint("Registered")
class SystemSetActivity : SwipeBackActivity(), HttpCallBackInter, CompoundButton.OnCheckedChangeListener {
    private var memoryCache: ImageMemoryCache? = null
    /**
     * Application object holding the signed-in user; it is assigned in initData, so every click
     * handler that reads it runs after onCreate.
     */
    private lateinit var appMem: ApplicationMemorial

    /**
     * Preferences file "set", which holds the keys switch_1, switch_2 and switch_3.
     */
    private var preferences: SharedPreferences? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sysset)
        initView()
        initData()
        initListener()
    }

    /**
     * Each switch id maps to its own preference key, and apply() saves the value asynchronously.
     * Setting isChecked to the state the switch already has does not fire this listener again. Ids
     * of other views fall through and change nothing.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView!!.id) {
            R.id.readset_switchBtn_1 -> {
                val switchBtn1 = findViewById<Switch>(R.id.readset_switchBtn_1)
                switchBtn1.isChecked = isChecked
                preferences!!.edit().putBoolean("switch_1", isChecked).apply()
            }

            R.id.readset_switchBtn_2 -> {
                val switchBtn2 = findViewById<Switch>(R.id.readset_switchBtn_2)!!
                switchBtn2.isChecked = isChecked
                preferences!!.edit().putBoolean("switch_2", isChecked).apply()

            }
            R.id.readset_switchBtn_3 -> {
                val switchBtn3 = findViewById<Switch>(R.id.readset_switchBtn_3)
                switchBtn3.isChecked = isChecked
                preferences!!.edit().putBoolean("switch_3", isChecked).apply()
            }
            else -> {
            }
        }
    }


    /**
     * Only the sign-status path is handled. A reply for any other path is just printed.
     */
    override fun onSuccess(result: String, requestUrl: String) {
        when (requestUrl) {
            "/culture_api/regUser/changeSigniStatus.htm" -> unLoginResult(result)

            else -> println(requestUrl)
        }
    }


    /**
     * Parses the reply into an ObjectBean. Only header state "0000" logs out and hides the logout
     * text; any other state leaves the screen unchanged. The logout click has already logged out
     * locally, so this runs a second time.
     */
    private fun unLoginResult(result: String) {
        val objectBean = ZDevBeanUtils.json2Bean(result, ObjectBean::class.java)
        when (objectBean.header!!.state) {
            "0000" -> {
                appMem.logout()
                val tvUnLogin = findViewById<TextView>(R.id.unLogin)
                tvUnLogin.visibility = View.GONE
            }
            else -> {
            }
        }
    }


    override fun onError(response: Response<String>?) {
        Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).apply {
            show()
        }.show()
    }

    /**
     * Sets up the title bar, whose back icon closes the screen, and shows the version as "V" plus
     * the version name. It then starts the first cache-size measurement.
     */
    private fun initView() {
        val btnBack = findViewById<ImageView>(R.id.tittle_back)
        btnBack.setImageResource(R.drawable.btn_back)
        findViewById<ImageView>(R.id.tittle_back).visibility = View.VISIBLE

        val tvTitleTv = findViewById<TextView>(R.id.title_text)
        tvTitleTv.text = "设置"

        findViewById<ImageView>(R.id.tittle_back).onClick {
            this@SystemSetActivity.finish()
        }

        val mrvUpdate = findViewById<MyRelativeView>(R.id.userinfo_mrv_update)
        mrvUpdate.setTvRight("V" + ToolUtils.getVersionCode(this, "versionName"))

        getCacheSize()
    }


    /**
     * Cancels any OkGo request tagged with this activity, so that no result arrives for a
     * destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        OkGo.getInstance().cancelTag(this)
    }

    private fun initListener() {
        val tvUnLogin = findViewById<TextView>(R.id.unLogin)
        // Sends the sign-status request with a fixed accessId and the user's regUserId, then logs
        // out and opens LoginActivity without waiting for the reply. The user is non-null here
        // because initData hides this text when no user is signed in.
        tvUnLogin.onClick {
            val accessId = "10000001"

            OkHttpUtil.onRequestData(this@SystemSetActivity,
                    "/culture_api/regUser/changeSigniStatus.htm",
                    null,
                    mapOf("accessId" to accessId, "userId" to "${appMem.user!!.regUserId}"),
                    this@SystemSetActivity)
            appMem.logout()
            val intent = Intent(this@SystemSetActivity, LoginActivity::class.java)
            // CLEAR_TASK together with NEW_TASK empties the back stack, so Back cannot return to
            // this logged-in screen.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }


        // 清理缓存
        val mrvClearcach = findViewById<MyRelativeView>(R.id.userinfo_mrv_clearcach)
        // Deletes the internal and external cache contents, the cache directory and the image
        // folder, and empties the in-memory image cache. It then measures the size again so the
        // label shows the new total.
        mrvClearcach.onClick {
            DataCleanManager.cleanInternalCache(this@SystemSetActivity)
            DataCleanManager.cleanExternalCache(this@SystemSetActivity)
            DataCleanManager.deleteFolderFile(cacheDir.path, true)
            DataCleanManager.deleteFolderFile(Constants.LOCAL_SDCARD_IMAGCACHE_FILE_PATH, true)
            memoryCache!!.clearCache()
            getCacheSize()
        }

        // 修改密码
        val mrvChangePwd = findViewById<MyRelativeView>(R.id.userInfo_mrv_changePwd)
        mrvChangePwd.onClick {
            // Opens RegisterActivity1 with the extra "flags" set to 3.
            startActivity<RegisterActivity1>("flags" to 3)
        }

        // The listeners are attached after initData has restored the saved states, so restoring
        // the switches writes nothing back.
        val readsetSwitchBtn_1 = findViewById<Switch>(R.id.readset_switchBtn_1)
        readsetSwitchBtn_1.setOnCheckedChangeListener(this)
        val readsetSwitchBtn_2 = findViewById<Switch>(R.id.readset_switchBtn_2)
        readsetSwitchBtn_2.setOnCheckedChangeListener(this)
        val readsetSwitchBtn_3 = findViewById<Switch>(R.id.readset_switchBtn_3)
        readsetSwitchBtn_3.setOnCheckedChangeListener(this)

        val mrvUpdate = findViewById<MyRelativeView>(R.id.userinfo_mrv_update)
        mrvUpdate.onClick {

            // Hands the permission request and the download to UpdateApk with the arguments 1 and
            // true.
            UpdateApk.requestPermissionAndDownloadFile(this@SystemSetActivity, 1, true)

        }
    }

    // 获取缓存大小
    private fun getCacheSize() {
        // Adds the sizes of the image folder, cacheDir and externalCacheDir; external storage
        // counts only when it is mounted, otherwise it adds 0. For example, 1 MB plus 2 MB plus 0
        // gives a 3 MB sum, which getFormatSize turns into the label text. Any exception is
        // printed and the label keeps its old value.
        Thread(Runnable {
            var cacheSize: String? = null
            val file = File(Constants.LOCAL_SDCARD_IMAGCACHE_FILE_PATH)
            try {
                val size = DataCleanManager.getFolderSize(file)
                println(size)

                val size1 = DataCleanManager.getFolderSize(cacheDir)
                val size2: Long = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                    DataCleanManager.getFolderSize(externalCacheDir)
                } else {
                    0
                }
                cacheSize = DataCleanManager.getFormatSize(size + size1 + size2)

                // Views may only be touched on the main thread, so the label update is posted
                // there.
                runOnUiThread {
                    findViewById<MyRelativeView>(R.id.userinfo_mrv_clearcach).setTvRight(cacheSize!!)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }).start()


    }


    /**
     * A missing key reads as true, so all three switches start on at first launch.
     */
    private fun initData() {
        preferences = getSharedPreferences("set", Context.MODE_PRIVATE)
        appMem = application as ApplicationMemorial
        memoryCache = ImageMemoryCache(this)

        val selfCenter = findViewById<MyRelativeView>(R.id.userinfo_mrv_update)
        selfCenter.setTvRight("V" + ToolUtils.getVersionCode(this, "versionName"))

        val readsetSwitchBtn_1 = findViewById<Switch>(R.id.readset_switchBtn_1)
        readsetSwitchBtn_1.isChecked = preferences!!.getBoolean("switch_1", true)

        val readsetSwitchBtn_2 = findViewById<Switch>(R.id.readset_switchBtn_2)
        readsetSwitchBtn_2.isChecked = preferences!!.getBoolean("switch_2", true)

        val readsetSwitchBtn_3 = findViewById<Switch>(R.id.readset_switchBtn_3)
        readsetSwitchBtn_3.isChecked = preferences!!.getBoolean("switch_3", true)

        val user = appMem.user
        // With no user, both logout and change password are hidden. A signed-in user always sees
        // logout, and sees change password only when the user type is 0; every other type hides
        // it.
        if (user == null) {
            val tvUnLogin = findViewById<TextView>(R.id.unLogin)
            tvUnLogin.visibility = View.GONE
            val readInfoMrv = findViewById<MyRelativeView>(R.id.userInfo_mrv_changePwd)
            readInfoMrv.visibility = View.GONE
        } else {
            val tvUnLogin = findViewById<TextView>(R.id.unLogin)
            tvUnLogin.visibility = View.VISIBLE
            when (user.type) {
                0 -> {
                    val readInfoMrv = findViewById<MyRelativeView>(R.id.userInfo_mrv_changePwd)
                    readInfoMrv.visibility = View.VISIBLE
                }
                else -> {
                    val readInfoMrv = findViewById<MyRelativeView>(R.id.userInfo_mrv_changePwd)
                    readInfoMrv.visibility = View.GONE
                }
            }
        }


    }

    /**
     * JSON errors are ignored, so the screen stays as it is.
     */
    override fun onJsonError(result: String, requestUrl: String) {}

}
