/*
 * Displays a web page passed in by intent inside an embedded WebView, with the title taken from
 * the head_name extra. onCreate runs the hooks that supply the layout, the setup in
 * initData and the back-button listener. The WebViewClient decides every link: tel: links pass
 * their number to showPhoneDialog, links ending in app/telphone or app/shopMap are consumed
 * without loading, and all other links open inside the same view.
 */
package com.fennotia.memorialtallpro.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.ZDevStringUtils

import kotlinx.android.synthetic.main.activity_onlinebuy.*

class OnlineBuyActivity : SwipeBackActivity() {
    private var head_name: String? = null
    private var url: String? = null
    private var latitude: String? = null
    private var longitude: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(initLayoutView())
        initData()
        initViewListener()
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun initData() {
        detail_web_view!!.settings.javaScriptEnabled = true
        head_name = intent.getStringExtra("head_name")
        url = intent.getStringExtra("url")
        latitude = intent.getStringExtra("latitude")
        longitude = intent.getStringExtra("longitude")
        /**初始化标题*/
        title_text!!.text = head_name
        detail_web_view!!.settings.javaScriptEnabled = true
        detail_web_view!!.settings.domStorageEnabled = true
        detail_web_view!!.settings.allowFileAccess = true
        val ws = detail_web_view!!.settings
        // A wide viewport combined with overview mode scales the page to fit the screen width.
        ws.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        ws.setSupportZoom(true)
        ws.useWideViewPort = true
        ws.loadWithOverviewMode = true
        detail_web_view!!.webViewClient = object : WebViewClient() {
            // Every branch returns true, so the WebView never navigates on its own and only the
            // explicit loadUrl call moves it.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("tel:")) {
                    // For tel:123 this gives :123 with the colon included; the next substring
                    // drops the colon to leave 123.
                    val phone = url.substring(url.lastIndexOf(':'))
                    if (!ZDevStringUtils.isEmpty(phone)) {
                        val phoneNumber = url.substring(url.lastIndexOf(':')).substring(1)
                        showPhoneDialog(phoneNumber)
                    }
                    return true
                } else if (url.endsWith("app/telphone")) {
                    val app = application as ApplicationMemorial
                    return true
                } else if (url.endsWith("app/shopMap")) {
                    return true
                } else {
                    // Keeps ordinary links in this view instead of handing them to another app.
                    view.loadUrl(url)
                    return true
                }
            }
        }
        detail_web_view!!.loadUrl(url)
    }

    fun showPhoneDialog(phoneNumber: String) {

    }

    fun initViewListener() {
        tittle_back!!.setOnClickListener { finish() }
    }

    fun initLayoutView(): Int {
        return R.layout.activity_onlinebuy
    }

}
