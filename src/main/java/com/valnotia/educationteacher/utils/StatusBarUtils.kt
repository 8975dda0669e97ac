/*
 * darkMode lets the window draw under a transparent bar with dark icons, and setPaddingSmart then
 * moves a toolbar's content down by the bar's height. Both do nothing below API 23.
 */
package com.valnotia.educationteacher.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * A transparent status bar with dark icons; the toolbar grows by the status bar's height so its
 * content stays below the bar.
 */
object StatusBarUtils {
    fun darkMode(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = activity.window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    fun setPaddingSmart(context: Context, view: View) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        // This is the platform's own dimension resource. If it is missing, the height is 0 and the
        // view keeps its size and padding.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight = if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        val params = view.layoutParams
        // Only a fixed height grows, since wrap_content and match_parent are negative. For a 56 px
        // toolbar and a 24 px bar, the height becomes 80 px.
        if (params != null && params.height > 0) {
            params.height += statusBarHeight
        }
        view.setPadding(view.paddingLeft, view.paddingTop + statusBarHeight, view.paddingRight, view.paddingBottom)
    }
}
