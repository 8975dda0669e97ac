/*
 * Shows a web page whose address arrives in the intent extra "url" and puts the page's own title
 * in the toolbar header. onCreate reads the extras, configures the WebView and only then loads the
 * URL, so every setting is in place for the first request. The back key walks back through the
 * WebView's history before it leaves the activity.
 */
package com.valnotia.educationteacher.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.utils.StatusBarUtils
import kotlinx.android.synthetic.main.activity_web_load.*

class WebLoadActivity : BaseActivity() {

    private var mTitleStr: String? = null
    private var mUrl: String? = null

    override fun getActivity(): AppCompatActivity = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_load)
        initIntent()
        initWebView()
        initView()
        wv_html.loadUrl(mUrl)
    }

    private fun initView() {
        StatusBarUtils.darkMode(this)
        StatusBarUtils.setPaddingSmart(this, toolbar)
        initTitle()
    }

    private fun initTitle() {
        toolbar.setNavigationOnClickListener { finishActivity(this) }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // JavaScript and zoom are enabled, with pinch zoom but no on-screen zoom buttons, while
        // file access and access from file URLs are turned off.
        val webSetting = wv_html.settings
        webSetting.javaScriptEnabled = true
        webSetting.useWideViewPort = true
        webSetting.loadWithOverviewMode = true
        webSetting.setSupportZoom(true)
        webSetting.builtInZoomControls = true
        webSetting.displayZoomControls = false
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy even when it has expired, and goes to the
        // network only when nothing is cached.
        webSetting.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        webSetting.allowFileAccess = false
        webSetting.javaScriptCanOpenWindowsAutomatically = true
        webSetting.loadsImagesAutomatically = true
        webSetting.defaultTextEncodingName = "utf-8"
        webSetting.allowFileAccessFromFileURLs = false
        webSetting.allowUniversalAccessFromFileURLs = false
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        wv_html.webViewClient = WebViewClient()
        wv_html.webChromeClient = object : WebChromeClient() {
            // Replaces the header text each time a page reports its title, so the header follows
            // navigation.
            override fun onReceivedTitle(view: WebView, title: String) {
                tv_header_title.setText(title)
            }
        }
    }

    private fun initIntent() {
        mTitleStr = intent.getStringExtra("title")
        mUrl = intent.getStringExtra("url")
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Consumes the back key only while there is a previous page; otherwise the key falls
        // through to the activity's usual back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv_html.canGoBack()) {
            wv_html.goBack() //goBack()表示返回WebView的上一页面
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


}
