/*
 * Runs a sign-in screen that logs in either with a phone number and password or through
 * third-party authorization with ShareSDK. Both paths post to the backend with OkHttpUtil, with
 * this activity as the callback. onSuccess sends both login URLs to loginResult, which branches on
 * the response header state. A login tap hides the button and shows a progress bar, and
 * dismissDialog undoes this on each failure path. onCreate must run initView before initListener,
 * because the listener setup uses the lateinit adapter.
 */
package com.fennotia.memorialtallpro.activity

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat

import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.adapter.FirstPageTypeAdapter
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.model.BBKLoginTotal
import com.fennotia.memorialtallpro.model.TypeBean
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ToolUtils
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.util.ZDevMD5Utils
import com.fennotia.memorialtallpro.view.CircularAnim

import kotlinx.android.synthetic.main.activity_login.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.sdk25.coroutines.textChangedListener
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * Acts both as the ShareSDK authorization listener and as the HTTP callback, so results from both
 * sources arrive here.
 */
class LoginActivity : SwipeBackActivity(), PlatformActionListener, HttpCallBackInter {
    private lateinit var thirdAdapter: FirstPageTypeAdapter<TypeBean>
    private lateinit var qq: Platform
    private lateinit var weChat: Platform
    private lateinit var weibo: Platform
    // 1:weixin 2:qq 3:xinlang
    private var plateType = 1

    /**
     * Assigned by loginResult on each successful response and read only there.
     */
    private lateinit var loginTotal: BBKLoginTotal
    /**
     * The order matters: positions 0, 1 and 2 are matched to WeChat, QQ and Weibo in the item
     * click handler. Each icon is passed as a drawable resource id turned into a string.
     */
    private val ls = arrayListOf(
            TypeBean(1, "微信", R.drawable.ssdk_oks_classic_wechat.toString()),
            TypeBean(1, "QQ", R.drawable.ssdk_oks_classic_qq.toString()),
            TypeBean(1, "新浪微博", R.drawable.ssdk_oks_classic_sinaweibo.toString())
    )

    /**
     * Password login and third-party login share one result handler. Any other URL is only
     * printed.
     */
    override fun onSuccess(result: String, requestUrl: String) {
        when (requestUrl) {
            "/culture_api/regUser/login.htm" -> loginResult(result)
            "/culture_api/regUser/thirdLogin.htm" -> loginResult(result)
            else -> {
                println(requestUrl)
            }
        }
    }

    /**
     * Reverses the login tap: hides the progress bar and animates the button back into view.
     */
    private fun dismissDialog() {
        progressBar.visibility = View.GONE
        CircularAnim.show(loginIng).go()
    }

    /**
     * State "0000" stores the data in the application, returns RESULT_OK, opens MainActivity and
     * finishes. State "0003" shows the server's msg if present. Any other state, including a null
     * header, shows a generic error and clears the password field.
     */
    private fun loginResult(result: String) {
        loginTotal = ZDevBeanUtils.json2Bean(result, BBKLoginTotal::class.java)

        if (loginTotal.header?.state == "0000") {
            try {
                (application as ApplicationMemorial).loginInfo(loginTotal.data)
            } catch (ex: Exception) {
                ex.printStackTrace()
                toast("程序出错").show()
                startActivity<LoginActivity>()
            }
            toast("登录成功").show()
            setResult(Activity.RESULT_OK)
            startActivity<MainActivity>()
            finish()
        } else if (loginTotal.header?.state == "0003") {
            dismissDialog()
            loginTotal.header?.msg?.let { toast(it).show() }

        } else {
            toast("登录用户不存在或密码错误，请重新输入").show()
            dismissDialog()
            et_input_pwd.setText("")
        }
    }

    /**
     * Network failure shows the response message when there is one and always restores the button.
     */
    override fun onError(response: Response<String>?) {
        response?.message()?.let { toast(it).show() }
        dismissDialog()

    }

    /**
     * Runs after a platform grants authorization. For example, a QQ result sets plateType 2 and
     * sends its userId as thirdId. Weibo gives 3, and any other platform, WeChat included, gives
     * 1.
     */
    override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {
        platform!!.db.exportData()
        if (platform.db.platformNname == SinaWeibo.NAME) {
            // 新浪微博
            plateType = 3
        } else if (platform.db.platformNname == QQ.NAME) {
            plateType = 2
        } else {
            plateType = 1
        }
        val db = platform.db
        val parMap = mapOf(
                "type" to "$plateType",
                "nickName" to db.userName,
                "thirdId" to db.userId,
                "accessId" to "10000001",
                "uniquecode" to ToolUtils.getUniqueCode(this),
                "photo" to db.userIcon
        )
        // The response comes back through onSuccess and is handled by loginResult like a password
        // login.
        OkHttpUtil.onRequestData(this, "/culture_api/regUser/thirdLogin.htm", null, parMap, this)
    }

    /**
     * Cancelling authorization is ignored. Third-party login never shows the progress bar, so
     * there is nothing to restore.
     */
    override fun onCancel(platform: Platform?, action: Int) {

    }

    override fun onError(platform: Platform?, action: Int, t: Throwable?) {
        android.util.Log.w("LoginActivity", t!!)
    }

    /**
     * A response that cannot be parsed only restores the button.
     */
    override fun onJsonError(result: String, requestUrl: String) {
        dismissDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initView()
        initData()
        initListener()
    }

    private fun initListener() {
        register.onClick {
            startActivity<VerificationActivity>("flags" to 1)
        }

        // The button is hidden before onLogin runs. Every early return and failure callback must
        // call dismissDialog, or the spinner stays visible.
        loginIng.onClick {
            progressBar.visibility = View.VISIBLE
            CircularAnim.hide(loginIng).go()
            // 调用登录
            onLogin()
        }

        // Only changes visibility and makes no network call.
        progressBar.onClick {
            progressBar.visibility = View.GONE
            CircularAnim.show(loginIng).go()
        }

        clear_input_code.onClick {
            et_input_code.setText("")
        }

        // 删除
        iv_delete_pwd.onClick {
            et_input_pwd.setText("")
        }

        // The delete icon is visible only while the password field has text.
        et_input_pwd.textChangedListener {
            afterTextChanged {
                if (it.isNullOrEmpty()) {
                    iv_delete_pwd.visibility = View.GONE
                } else {
                    iv_delete_pwd.visibility = View.VISIBLE
                }
            }
        }

        login_getBack_password.onClick {
            startActivity<VerificationActivity>("flags" to 2)
        }
        // The position indexes the ls order, so adding a platform needs both a list entry and a
        // branch here.
        thirdAdapter.setOnItemChildClick { _, _, position ->
            when (position) {
                0 ->
                    // 微信
                    weChat.authorize()
                1 ->
                    // QQ
                    qq.authorize()
                2 ->
                    // 微博
                    weibo.authorize()
            }
        }
    }

    private fun initView() {
        tittle_back.setImageResource(R.drawable.btn_back)
        tittle_back.visibility = View.VISIBLE
        title_text.text = "登录"
        tittle_back.onClick { finish() }

        // A span of 3 lays the three platform entries out in a single row.
        recycler_third_login.layoutManager = GridLayoutManager(this, 3)
        thirdAdapter = FirstPageTypeAdapter(R.layout.main_first_recycler_item, ls)
        recycler_third_login.adapter = thirdAdapter
    }

    /**
     * Registers this activity as the listener on each platform, so that authorize() results reach
     * onComplete, onError or onCancel.
     */
    private fun initData() {
        weibo = ShareSDK.getPlatform(SinaWeibo.NAME)
        weibo.SSOSetting(false)
        weibo.setPlatformActionListener(this)

        weChat = ShareSDK.getPlatform(Wechat.NAME)
        weChat.SSOSetting(false)
        weChat.setPlatformActionListener(this)

        qq = ShareSDK.getPlatform(QQ.NAME)
        qq.SSOSetting(false)
        qq.setPlatformActionListener(this)
    }

    /**
     * Checks that both fields are filled, then sends the mobile number, an MD5 hash of the
     * password, accessId and the device unique code.
     */
    private fun onLogin() {
        val mobile = et_input_code.text
        val pwd = et_input_pwd.text
        if (mobile.isNullOrEmpty()) {
            toast("手机号不能为空").show()
            // dismissDialog returns Unit, so this restores the button and ends onLogin in one
            // statement.
            return dismissDialog()
        }

        if (pwd.isNullOrEmpty()) {
            toast("密码不能为空").show()
            return dismissDialog()
        }
        // Throws if getMD5 returns null.
        val password = ZDevMD5Utils.getMD5(pwd.toString())!!
        val parMap = mapOf("mobileNo" to mobile.toString(),
                "password" to password,
                "accessId" to "10000001",
                "uniquecode" to ToolUtils.getUniqueCode(this))

        OkHttpUtil.onRequestData(this, "/culture_api/regUser/login.htm", null, parMap, this)
    }
}
