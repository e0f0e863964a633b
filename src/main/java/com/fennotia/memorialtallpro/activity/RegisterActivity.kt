/*
 * Registration screen that takes a phone number, a verification code and a password entered twice,
 * then sends two requests through OkHttpUtil with this activity as the callback. Tapping the
 * get-code view disables it, passes it to RegisterMs and asks for a code. Tapping register checks
 * the passwords and, when flags is 1, posts the MD5 of the password with the phone number and
 * code. Responses come back through onSuccess, which picks a handler by request path, and
 * onDestroy cancels OkGo requests tagged with this activity.
 */
package com.fennotia.memorialtallpro.activity

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.model.BBKPaketannahme
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.RegisterMs
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.util.ZDevMD5Utils
import kotlinx.android.synthetic.main.activity_register.*
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onClick

class RegisterActivity : SwipeBackActivity(), HttpCallBackInter {

    /**
     * Read from the launching intent, defaulting to 1. Only the value 1 sets the layout in
     * onCreate and sends the register request in submit.
     */
    private var flags = 1

    private lateinit var paketannahme :BBKPaketannahme

    private var ourProgress: ProgressDialog? = null

    override fun onSuccess(result: String, requestUrl: String) {
        // Routing matches the exact path strings passed to onRequestData, so a changed path must
        // be changed here too. Any unmatched path is only printed.
        when (requestUrl) {
            "/culture_api/regUser/createRegCode.htm" -> {
                verificationResult(result)
            }
            "/culture_api/regUser/regUser.htm" -> {
                registerResult(result)
            }
            else -> System.out.println(requestUrl)
        }
    }

    override fun onJsonError(result: String, requestUrl: String) {
    }

    override fun onError(response: Response<String>?) {
    }

    private fun verificationResult(result: String) {
        // The parsed response is kept in the lateinit field, so reading the field before a code
        // response arrives throws.
        paketannahme = ZDevBeanUtils.json2Bean(result, BBKPaketannahme::class.java)
        val header = paketannahme.header
        // Calling equals on a nullable receiver yields false when header or state is null, rather
        // than throwing.
        if (header?.state.equals("0000")) {
        }
    }

    private fun registerResult(result: String) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        flags = intent.getIntExtra("flags", 1)
        if (flags == 1) {
            // initView then uses synthetic view references, and those only resolve once this
            // layout is set.
            setContentView(R.layout.activity_register)
        }
        initView()
        initListener()
    }

    private fun initView() {
        tittle_back.imageResource = R.drawable.btn_back
        tittle_back.visibility = View.VISIBLE
        title_text.text = "注册"
        tittle_back.onClick {
            finish()
        }
    }

    private fun initListener() {
        tv_get_verification.onClick {
            // The view is disabled before the request, so repeated taps do not send duplicate code
            // requests.
            tv_get_verification.isEnabled = false
            et_input_verification.requestFocus()
            RegisterMs(tv_get_verification!!)
            requestVerification()
        }

        tv_register.onClick {
            submit()
        }
    }

    private fun requestVerification() {
        val parmaMap = mapOf(
                "mobileNo" to et_input_phone.text.toString(),
                "accessId" to "YOUR_ACCESS_ID")
        OkHttpUtil.onRequestData(this, "/culture_api/regUser/createRegCode.htm", null, parmaMap, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        OkGo.getInstance().cancelTag(this)
    }

    private fun submit() {
        // validate
        val confimpwd = et_confim_pwd.text.toString()
        val newpwd = et_new_pwd.text.toString()
        // Checks run in order: empty password, then empty confirmation, then mismatch. The first
        // failure shows a toast and returns before any request is sent.
        if (newpwd.isEmpty()) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).apply { show() }.show()
            return
        }

        if (confimpwd.isEmpty()) {
            Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).apply { show() }.show()
            return
        }

        if (newpwd != confimpwd) {
            Toast.makeText(this, "密码与确认密码不一致", Toast.LENGTH_SHORT).show()
            return
        }

        if (flags == 1) {
            // The password is sent only as its MD5 hash, and the !! throws if getMD5 returns null.
            val passwordParams = mapOf(
                    "mobileNo" to et_input_phone.text.toString(),
                    "password" to ZDevMD5Utils.getMD5(newpwd)!!,
                    "accessId" to "YOUR_ACCESS_ID",
                    "validateCode" to et_input_verification.text.toString())

            // The last two arguments make the dialog indeterminate and cancelable.
            ourProgress = ProgressDialog.show(this, null, "注册中，请稍后...", true, true)
            OkHttpUtil.onRequestData(this, "/culture_api/regUser/regUser.htm", null, passwordParams, this)
        }
    }
}
