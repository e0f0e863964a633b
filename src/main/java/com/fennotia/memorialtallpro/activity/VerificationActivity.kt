/*
 * Runs an SMS phone check: the user enters a number, requests a code, then submits it, and a
 * passed check moves on to the next step. The "flags" extra picks the mode, and initView reads it
 * before any listener can act. initData registers an SMSSDK handler whose callbacks report back:
 * errors become toasts, and a completed submission calls initEnter. onDestroy unregisters that
 * handler and cancels OkGo requests tagged with this activity. If RegisterActivity1 returns
 * RESULT_OK, this screen closes as well.
 */
package com.fennotia.memorialtallpro.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import cn.smssdk.EventHandler
import cn.smssdk.SMSSDK

import com.lzy.okgo.OkGo
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.RegisterMs
import com.fennotia.memorialtallpro.util.ZDevStringUtils

import kotlinx.android.synthetic.main.activity_verification.*

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

class VerificationActivity : SwipeBackActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verification)
        initView()
        initData()
        initListener()
    }
    /**
     * Mode from the "flags" extra, default 1; 1 and 2 set the title, and 3 makes initEnter hand
     * the number back to the caller instead.
     */
    private var flags=1
    /**
     * Request code for RegisterActivity1; onActivityResult matches it to close this screen.
     */
    private val REULTCODE_SET_PWD=1001

    private fun initView(){
        tittle_back.imageResource=R.drawable.btn_back
        tittle_back.visibility= View.VISIBLE
        // Read here, before any click can reach initEnter, which branches on it.
        flags=intent.getIntExtra("flags",1)
       when(flags){
           1->{
               title_text.text="注册"
               changephone_tl.visibility= View.GONE
           }
           2->{
               title_text.text="找回密码"
               changephone_tl.visibility= View.GONE
           }
       }
       tittle_back.onClick {
           finish()
       }
    }


    /**
     * Set in initData during onCreate; onDestroy unregisters this same instance.
     */
    private lateinit var eventHandler: EventHandler
    private fun initData() {
        eventHandler = object : EventHandler() {
            override fun afterEvent(event: Int, result: Int, data: Any?) {
                // A Throwable payload counts as failure for any event; only a non-null message is
                // shown, posted to the UI thread for the Toast.
                if (data is Throwable) {
                    val msg: String? = data.message
                    runOnUiThread(Runnable  {
                        if (msg != null) {
                            Toast.makeText(
                                this@VerificationActivity,
                                msg,
                                Toast.LENGTH_SHORT
                            ).apply {
                                show()
                            }.show()
                        }
                    })
                } else {
                    // SMSSDK event ids
                    when (event) {
                        SMSSDK.EVENT_GET_VERIFICATION_CODE -> {
                            if (result == SMSSDK.RESULT_COMPLETE) {
                                val b: Boolean = data as Boolean
                            }
                        }
                        // Only a completed submission advances; other results are ignored.
                        SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE -> if (result == SMSSDK.RESULT_COMPLETE) {
                            initEnter()
                        }
                    }
                }
            }
        }
        SMSSDK.registerEventHandler(eventHandler)
    }

    // 填写验证码
    fun initEnter() {
        // In mode 3 the trimmed number goes back through setResult and this activity finishes;
        // return finish() just ends the method.
        if (flags == 3) {
            setResult(Activity.RESULT_OK, Intent().putExtra("phoneNo", et_input_phone.text.toString().trim()))
            return finish()
        }
        // Passes the untrimmed number and the current mode; the outcome comes back under
        // REULTCODE_SET_PWD.
        startActivityForResult<RegisterActivity1>(REULTCODE_SET_PWD,"phoneNo" to  et_input_phone.text.toString(),"flags" to flags)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops SMSSDK callbacks from reaching this activity after it is destroyed.
        SMSSDK.unregisterEventHandler(eventHandler)
        OkGo.getInstance().cancelTag(this)
    }

    private fun initListener(){
        tv_get_verification.onClick {
                //获取验证码
                val edPhoneString = et_input_phone.getText().toString()
                // Drops leading and trailing characters at or below a space, so control characters
                // go too.
                val phone = edPhoneString.trim { it <= ' ' }

                // Validation is checked first; only if it fails does the empty check choose which
                // toast to show.
                if (ZDevStringUtils.validateMobileNO(phone)) {
                    et_input_phone.requestFocus()
                    tv_get_verification.isEnabled=false
                    // Country code "86" is fixed; the outcome arrives in eventHandler as
                    // EVENT_GET_VERIFICATION_CODE.
                    SMSSDK.getVerificationCode("86",  phone)
                    RegisterMs(tv_get_verification)
                } else if(phone==""){
                    Toast.makeText(this@VerificationActivity,"手机号不能为空",Toast.LENGTH_SHORT).show()
                }else if (!ZDevStringUtils.validateMobileNO(phone)) {
                    Toast.makeText(this@VerificationActivity,"手机号不合法",Toast.LENGTH_SHORT).show()
                }
            }

        tv_verification.onClick {
                submit()
            }
    }

    private fun submit() {
        // Whitespace-only input passes this check and is trimmed to empty below.
        if (et_input_verification.text.isNullOrEmpty()) {
            Toast.makeText(this@VerificationActivity,"请输入验证码",Toast.LENGTH_SHORT).apply {
                show()
            }.show()
            return
        }
        val phone = et_input_phone.text.toString().trim { it <= ' ' }
        // Uses the same trimming and country code as the request; the outcome arrives later in
        // eventHandler.
        SMSSDK.submitVerificationCode("86", phone, et_input_verification.text.toString().trim { it <= ' ' })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Closes only when RegisterActivity1 reports success; a cancel leaves the user here.
        if (requestCode == REULTCODE_SET_PWD && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }
}
