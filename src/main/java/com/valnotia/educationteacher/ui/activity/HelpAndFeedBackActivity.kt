/*
 * Shows a help page in a WebView, with links to the feedback screen and to the phone dialer.
 * initView configures the WebView before loading the page. onKeyDown lets the back key walk
 * through the page history before leaving the screen.
 */
package com.valnotia.educationteacher.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.utils.StatusBarUtils

import kotlinx.android.synthetic.main.activity_help_and_feedback.*

class HelpAndFeedBackActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_and_feedback)
        initView()
        initEvent()
    }

    private fun initView() {
        StatusBarUtils.darkMode(this)
        StatusBarUtils.setPaddingSmart(this, toolbar)
        initTitle()
        initWebView()
        // Loaded only after initWebView, so the JavaScript, zoom and cache settings apply to this
        // first page.
        wv_html.loadUrl("http://www.edu-portal.example/help/index.html")
    }

    private fun initEvent() {
        tv_feedback.setOnClickListener {
            startActivity(FeedBackActivity::class.java)
        }
        tv_right_do.setOnClickListener {
            // ACTION_DIAL opens the dialer with the service number from resources already filled
            // in; the user still has to place the call.
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${getString(R.string.string_title_service_telephone)}")))
        }
    }

    private fun initTitle() {
        tv_header_title.text = getText(R.string.string_title_help_and_feedback)
        tv_right_do.visibility = View.VISIBLE
        tv_right_do.text = getText(R.string.string_title_service)
        toolbar.setNavigationOnClickListener {
            finishActivity(this)
        }
    }

    override fun getActivity(): AppCompatActivity {
        return this@HelpAndFeedBackActivity
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        wv_html.settings.setJavaScriptEnabled(true)
        // Wide viewport together with overview mode lays the page out at its declared width, then
        // zooms out to fit the screen.
        wv_html.settings.setUseWideViewPort(true)
        wv_html.settings.setLoadWithOverviewMode(true)
        wv_html.settings.setSupportZoom(true)
        wv_html.settings.setBuiltInZoomControls(true)
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        wv_html.settings.setDisplayZoomControls(false)
        // Uses a cached copy whenever one exists, even a stale one, and goes to the network only
        // when nothing is cached.
        wv_html.settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK)
        wv_html.settings.setAllowFileAccess(false)
        wv_html.settings.setJavaScriptCanOpenWindowsAutomatically(true)
        wv_html.settings.setLoadsImagesAutomatically(true)
        wv_html.settings.setDefaultTextEncodingName("utf-8")
        wv_html.settings.setAllowFileAccessFromFileURLs(false)
        wv_html.settings.setAllowUniversalAccessFromFileURLs(false)
        wv_html.webViewClient = WebViewClient()
        wv_html.webChromeClient = WebChromeClient()
        // This handler replaces the plain client set on the line before. Its empty onReceivedTitle
        // means page titles never change the toolbar header.
        wv_html.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back steps through the WebView history first. Only when there is no earlier page does
        // the key fall through to the default activity handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv_html.canGoBack()) {
            wv_html.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
