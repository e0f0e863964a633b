/*
 * Drives one password form through three modes picked by the "flags" intent extra: registration,
 * password reset and password change. onCreate relabels the shared layout for the mode and wires
 * the submit button. A tap swaps the button for a progress bar, and submit checks the fields,
 * MD5-hashes the passwords and posts to one of three endpoints with this activity as the callback.
 * onSuccess routes the reply by request path to registerResult or modifyPwdResult, and each
 * callback puts the button back first.
 */
package com.fennotia.memorialtallpro.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.model.BBKLoginTotal
import com.fennotia.memorialtallpro.model.BBKPaketannahme
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.util.ZDevMD5Utils
import com.fennotia.memorialtallpro.util.ZDevStringUtils
import com.fennotia.memorialtallpro.view.CircularAnim
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class RegisterActivity1 : SwipeBackActivity(), HttpCallBackInter {
    companion object {
        /**
         * Set in onCreate from the application object. Because it sits in the companion, all
         * instances share it; modifyPwdResult and mode 3 of submit read it, so they depend on
         * onCreate having run.
         */
        lateinit var appMemo: ApplicationMemorial
    }

    /**
     * Filled only by registerResult from the register or reset reply.
     */
    private lateinit var loginTotal: BBKLoginTotal
    // 1: register, 2: reset password, 3: change password
    private var flags = 1

    /**
     * A reply that fails JSON handling restores the form like dismissDialog does, with no message.
     */
    override fun onJsonError(result: String, requestUrl: String) {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        CircularAnim.show(find<TextView>(R.id.change_password_submit)).go()
    }

    /**
     * Reverses the submit click: hides the progress bar and brings the button back. Each failed
     * check in submit returns through here so the button is never left hidden after an early exit.
     */
    private fun dismissDialog() {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        CircularAnim.show(find<TextView>(R.id.change_password_submit)).go()
    }

    override fun onSuccess(result: String, requestUrl: String) {
        dismissDialog()
        // Register and reset replies share one handler, since both are parsed as BBKLoginTotal;
        // any other path is only printed.
        when (requestUrl) {
            "/culture_api/regUser/regUser.htm", "/culture_api/regUser/findPassword.htm" -> registerResult(result)
            "/culture_api/regUser/modiUserPassword.htm" -> modifyPwdResult(result)
            else -> println(requestUrl)
        }
    }

    private fun modifyPwdResult(s: String) {
        // An empty or non-JSON reply is ignored, leaving the user on the form.
        if (ZDevStringUtils.isNoEmptyAndIsJson(s)) {
            val paketannahme: BBKPaketannahme = ZDevBeanUtils.json2Bean(s, BBKPaketannahme::class.java)
            // State "0000" counts as success; header is asserted non-null, so a reply without one
            // throws here.
            if (paketannahme.header!!.state.equals("0000")) {
                // After a password change the session is cleared and the login screen opened, so
                // the user signs in again with the new password.
                appMemo.logout()
                startActivity<LoginActivity>()
                finish()
            } else {
                if (paketannahme.header?.msg != null) {
                    toast(paketannahme.header?.msg!!)
                }
            }
        }
    }

    private fun registerResult(s: String) {
        loginTotal = ZDevBeanUtils.json2Bean(s, BBKLoginTotal::class.java)
        if (loginTotal.header!!.state.equals("0000")) {
            // Success hands RESULT_OK back to the caller rather than opening a screen.
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            // Only modes 1 and 2 reach here, so each gets its own failure message.
            if (flags == 2) {
                toast("手机号不存在").show()
            }
            if (flags == 1) {
                toast("用户已注册").show()
            }
        }
    }

    override fun onError(response: Response<String>?) {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        CircularAnim.show(find<TextView>(R.id.change_password_submit)).go()
        // A null response, or one without a message, only restores the form.
        if (response?.message() != null) {
            toast(response.message()!!).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_pwd)
        appMemo = this.application as ApplicationMemorial
        initView()
        initListener()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.tittle_back).setImageResource(R.drawable.btn_back)
        findViewById<ImageView>(R.id.tittle_back).visibility = View.VISIBLE
        // Defaults to mode 1 when the extra is absent; values outside 1 to 3 match no branch here.
        flags = intent.getIntExtra("flags", 1)
        when (flags) {
            1 -> {
                findViewById<TextView>(R.id.title_text).text = "注册"
                // The old-password field's visibility is what submit checks to decide whether an
                // old password is required, so it must stay in step with the mode.
                findViewById<EditText>(R.id.et_old_pwd).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.change_password_submit).text = "注册"
                findViewById<EditText>(R.id.et_new_pwd).hint = "输入密码"
                findViewById<EditText>(R.id.et_confim_pwd).hint = "确认密码"
            }
            2 -> {
                findViewById<TextView>(R.id.title_text).text = "重置密码"
                findViewById<EditText>(R.id.et_old_pwd).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.change_password_submit).text = "确认"
                findViewById<EditText>(R.id.et_new_pwd).hint = "输入新密码"
                findViewById<EditText>(R.id.et_confim_pwd).hint = "确认新密码"
            }
            3 -> {
                findViewById<TextView>(R.id.title_text).text = "修改密码"
                findViewById<EditText>(R.id.et_old_pwd).visibility = View.VISIBLE
                findViewById<TextView>(R.id.change_password_submit).text = "确认"
                findViewById<EditText>(R.id.et_new_pwd).hint = "输入新密码"
                findViewById<EditText>(R.id.et_confim_pwd).hint = "确认新密码"
            }
        }
        findViewById<ImageView>(R.id.tittle_back).onClick {
            finish()
        }
    }

    private fun initListener() {
        find<TextView>(R.id.change_password_submit).onClick {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            // The button stays hidden until dismissDialog or one of the network callbacks shows it
            // again.
            CircularAnim.hide(find<TextView>(R.id.change_password_submit)).go()
            submit()
        }
    }

    private fun submit() {
        val newRePwd = find<EditText>(R.id.et_confim_pwd).text.toString()
        val newPwd = find<EditText>(R.id.et_new_pwd).text.toString()
        val oldPwd = find<EditText>(R.id.et_old_pwd).text.toString()
        var str = ""
        // Only in mode 3 is the old password required, and str then prefixes the later messages
        // with "new"; in modes 1 and 2, str stays empty.
        if (find<EditText>(R.id.et_old_pwd).visibility == View.VISIBLE) {
            if (oldPwd.isEmpty()) {
                toast("旧密码不能为空").show()
                return dismissDialog()
            }
            str = "新"
        }
        if (newPwd.isEmpty()) {
            toast("${str}密码不能为空").show()
            return dismissDialog()
        }
        if (newRePwd.isEmpty()) {
            toast("确认密码不能为空").show()
            return dismissDialog()
        }
        // Runs only after both fields are known to be non-empty, so this catches real mismatches
        // only.
        if (newPwd != newRePwd) {
            toast("${str}密码与确认密码不一致")
            return dismissDialog()
        }
        when (flags) {
            1 -> {
                // Register sends the phone number received through the "phoneNo" extra and the MD5
                // of the new password; getMD5 is asserted non-null.
                val param = mapOf(
                        "mobileNo" to intent.getStringExtra("phoneNo"),
                        "password" to ZDevMD5Utils.getMD5(newPwd)!!,
                        "accessId" to "10000001")
                OkHttpUtil.onRequestData(this@RegisterActivity1,
                        "/culture_api/regUser/regUser.htm",
                        null, param, this@RegisterActivity1)
            }
            // Reset sends the same parameters as register and differs only in the endpoint path.
            2 -> OkHttpUtil.onRequestData(this@RegisterActivity1, "/culture_api/regUser/findPassword.htm", null,
                    mapOf("mobileNo" to intent.getStringExtra("phoneNo"), "password" to ZDevMD5Utils.getMD5(newPwd)!!, "accessId" to "10000001"), this@RegisterActivity1)
            3 -> {
                // Both passwords are sent as MD5 hashes, and regUserId is read from appMemo.user,
                // which is asserted non-null, so this mode expects a signed-in user.
                val param = mapOf(
                        "newPassword" to "${ZDevMD5Utils.getMD5(newPwd)}",
                        "oldPassword" to "${ZDevMD5Utils.getMD5(oldPwd)}",
                        "accessId" to "10000001",
                        "regUserId" to "${appMemo.user!!.regUserId}")
                OkHttpUtil.onRequestData(this@RegisterActivity1,
                        "/culture_api/regUser/modiUserPassword.htm",
                        null, param, this@RegisterActivity1)
            }
            else -> {
            }
        }
    }
}
