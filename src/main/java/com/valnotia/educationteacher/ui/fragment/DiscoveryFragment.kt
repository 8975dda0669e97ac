/*
 * Shows a web page in a tab: getInstance stores the caption in the arguments bundle, and
 * onViewCreated styles the toolbar, sets the header from that caption and configures the WebView
 * before loading the page. Page titles reported by the web content are dropped, so the header
 * keeps the caption.
 */
package com.valnotia.educationteacher.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseFragment
import com.valnotia.educationteacher.utils.StatusBarUtils
import kotlinx.android.synthetic.main.fragment_discovery.*

/**
 * A simple [Fragment] subclass.
 * Use the [DiscoveryFragment.Companion.getInstance] factory method to
 * create an instance of this fragment.
 */
class DiscoveryFragment : BaseFragment() {


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_discovery, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run first so the settings and clients are in place before the first
        // request starts.
        initView()
        wv_html.loadUrl("http://www.app-home.example")
    }

    private fun initView() {
        activity?.let { StatusBarUtils.darkMode(it) }
        activity?.let { StatusBarUtils.setPaddingSmart(it, toolbar) }
        initTitle()
        initWebView()
    }

    private fun initTitle() {
        // With no arguments, the header keeps its layout text and the toolbar keeps its navigation
        // icon.
        arguments?.let {
            tv_header_title.text = it.getString("title")
            tv_header_title.setPadding(0, 0, 0, 0)
            toolbar.navigationIcon = null
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val settings = wv_html.settings
        settings.javaScriptEnabled = true
        // Together with loadWithOverviewMode, this honours the page's viewport meta tag and zooms
        // the content out to fit the screen width.
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        // Cached resources are used even when expired; the network is used only when no cached
        // copy exists.
        settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        settings.allowFileAccess = false //禁止访问文件
        settings.javaScriptCanOpenWindowsAutomatically = true //支持通过JS打开新窗口
        settings.loadsImagesAutomatically = true        //设置该webView在加载url之后是否显示该webVIew中的图片
        settings.defaultTextEncodingName = "utf-8"    //设置编码格式
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        wv_html.webViewClient = WebViewClient()
        wv_html.webChromeClient = WebChromeClient()
        wv_html.webChromeClient = object : WebChromeClient() {
            // Left empty so page titles never replace the header title.
            override fun onReceivedTitle(view: WebView, title: String) {
            }
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         */
        fun getInstance(title: String) =
            DiscoveryFragment().apply {
                // The caption travels in the arguments bundle so it survives fragment recreation
                // and is read back in initTitle.
                arguments = Bundle().apply {
                    putString("title", title)
                }
            }
    }
}
