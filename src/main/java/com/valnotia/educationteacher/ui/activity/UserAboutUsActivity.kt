/*
 * Shows the about-us screen: onCreate inflates the layout and calls initView, which darkens the
 * status bar, pads the toolbar, sets the back navigation and title, and then fills in the version
 * line from SystemInfo.
 */
package com.valnotia.educationteacher.ui.activity

import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.os.Bundle
import android.widget.TextView

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.utils.StatusBarUtils
import com.valnotia.educationteacher.utils.SystemInfo

import kotlinx.android.synthetic.main.activity_user_about_us.*

/**
 * 类名：UserAboutUsActivity
 * 功能：关于我们界面
 */
class UserAboutUsActivity : BaseActivity() {

    override fun getActivity(): AppCompatActivity {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_about_us)
        initView()
    }

    private fun initView() {
        StatusBarUtils.darkMode(this)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The toolbar is padded after dark mode is set, so the status bar styling is already
        // applied when the padding is worked out.
        StatusBarUtils.setPaddingSmart(this, toolbar)
        initTitle()
        initUI()
    }

    private fun initUI() {
        val version = SystemInfo.softVer
        val sid = SystemInfo.sid
        // The label joins softVer and sid with an underscore after a "v", so softVer 1.2 and sid 7
        // give 版本：v1.2_7.
        findViewById<TextView>(R.id.tv_version).text = "版本：v${version}_$sid"
    }

    private fun initTitle() {
        toolbar.setNavigationOnClickListener { finishActivity(this@UserAboutUsActivity) }
        tv_header_title.text = getString(R.string.string_title_about_us)
    }
}
