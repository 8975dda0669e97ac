/*
 * Holds device, app and display facts in mutable companion-object fields that other code reads as
 * shared global state. initSystemInfo fills them from App.context: the machine id, brand and
 * model, OS release, version code and name, screen size and density, and the status bar height.
 * Until it runs, the fields keep their defaults. imei must be set before the call for it to be
 * used as machId.
 */
package com.valnotia.educationteacher.utils

import android.annotation.SuppressLint
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics

import com.valnotia.educationteacher.application.App

class SystemInfo {
    companion object {
        /**
         * Width, height and density hold the DisplayMetrics values as text, e.g. a screen 1080
         * pixels wide gives "1080".
         */
        var width: String = ""
        var height: String = ""
        var density: String? = null

        var sysVer: String = ""
        /** 设备imei信息  */
        var imei: String = ""
        /** 设备信息  */
        var phoneType: String = ""
        var key: String = ""
        /** 软件版本code  */
        var softVerCode: String? = null
        /** 软件版本  */
        var softVer: String? = null
        /** id  */
        var machId: String = ""
        /** 平台  */
        const val platform: String = "04" // Android：04
        var sid: String = ""
        /**应用类型*/
        const val appType: String = "0"//0：教师版
        /**cmd*/
        val cmd: String = "001"
        /** 状态栏高度 */
        var statusBarHeight: String? = null
        /** sim串号 */
        var SimSerialNumber: String? = null

        /**
         * Reading ANDROID_ID is a hardware-identifier lookup that lint flags, and this annotation
         * silences that check.
         */
        @SuppressLint("HardwareIds")
        fun initSystemInfo() {
            try {
                // A non-empty imei wins. Otherwise the ANDROID_ID from secure settings is used.
                machId = if (!TextUtils.isEmpty(imei)) {
                    imei
                } else {
                    Settings.Secure.getString(App.context.contentResolver, Settings.Secure.ANDROID_ID)
                }
                phoneType = Build.BRAND + "：" + Build.MODEL
                val packageInfo: PackageInfo =
                    App.context.packageManager.getPackageInfo(App.context.packageName, PackageManager.GET_CONFIGURATIONS)
                sysVer = ("android:" + Build.VERSION.RELEASE)
                // versionCode is the integer build number, kept here as a string.
                softVerCode = packageInfo.versionCode.toString()
                softVer = packageInfo.versionName
                val resources: Resources = App.context.getResources()
                val dm: DisplayMetrics = resources.getDisplayMetrics()
                width = dm.widthPixels.toString()
                height = dm.heightPixels.toString()
                density = dm.density.toString()
                // Looks up the platform's own status_bar_height dimension by name. getIdentifier
                // returns 0 when it is absent, so statusBarHeight then stays null.
                val resourceId: Int =
                    App.context.getResources().getIdentifier("status_bar_height", "dimen", "android")
                if (resourceId > 0) {
                    statusBarHeight =
                        App.context.getResources().getDimensionPixelSize(resourceId).toString()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
