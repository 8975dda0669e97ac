/*
 * Sets up process-wide state at startup and exposes it through a companion object: onCreate stores
 * the application context, sets the SystemInfo key and sid, installs a Logger adapter, initialises
 * DisplayUtils and loads the saved UserInfo from SPUtils. Other code then reads App.context,
 * App.upgrade and the current user, either directly through userInfo or through uInfo, which
 * reloads from SPUtils when empty and saves on every assignment.
 */
package com.valnotia.educationteacher.application

import android.content.Context
import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.mvp.model.bean.UpgradeResponse
import com.valnotia.educationteacher.mvp.model.bean.UserInfo
import com.valnotia.educationteacher.utils.DisplayUtils
import com.valnotia.educationteacher.utils.SPUtils
import com.valnotia.educationteacher.utils.SystemInfo
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import kotlin.properties.Delegates

class App : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()
        MultiDex.install(this)
        setTheme(R.style.AppTheme_NoActionBar);
        // Assigned before the helpers below run, because the notNull delegate throws if
        // App.context is read while still unset.
        context = applicationContext
        initConfig()
        initLogConfig()
        DisplayUtils.init(this)
        userInfo = SPUtils.getUserInfo()
    }

    private fun initConfig() {
        SystemInfo.key = "YOUR_APP_KEY"
        SystemInfo.sid = 800001.toString()
    }

    private fun initLogConfig() {
        val formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(1)         // (Optional) How many method line to show.
                .tag("QiuF")
                .build()
        Logger.addLogAdapter(object : AndroidLogAdapter(formatStrategy) {
            // Returning false for every priority and tag means this adapter prints nothing.
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                // Logger output is disabled
                return false
            }
        })

    }

    companion object {
        var upgrade: UpgradeResponse? = null
        var userInfo: UserInfo? = null
        var context: Context by Delegates.notNull()
            private set
        /**
         * Reading uInfo falls back to SPUtils while userInfo is null; writing it updates the field
         * and saves the value, including null, through SPUtils.
         */
        var uInfo: UserInfo?
            get() {
                if (userInfo == null) {
                    userInfo = SPUtils.getUserInfo()
                }
                return userInfo
            }
            set(value) {
                userInfo = value
                SPUtils.saveUserInfo(userInfo)
            }

        /**
         * Does nothing when no user is loaded; otherwise the token is changed on the cached object
         * and the whole UserInfo is saved again.
         */
        fun saveToken(token: String) {
            userInfo?.let {
                it.token = token
                SPUtils.saveUserInfo(it)
            }
        }
    }
}
