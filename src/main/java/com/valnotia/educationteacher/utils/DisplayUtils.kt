/*
 * Caches the display metrics once. init must run first; until then density is 1 and the screen
 * width is 0.
 */
package com.valnotia.educationteacher.utils

import android.content.Context

/**
 * Screen size and dp conversion from the display metrics read in init.
 */
object DisplayUtils {
    private var density = 1f
    private var screenWidth = 0

    fun init(context: Context) {
        val metrics = context.resources.displayMetrics
        density = metrics.density
        screenWidth = metrics.widthPixels
    }

    fun getScreenWidth(): Int = screenWidth

    /**
     * For example, 16 dp at density 3 gives 48 px; the result is not rounded.
     */
    fun dip2px(dpValue: Float): Float = dpValue * density

    fun dip2px(dpValue: Int): Float = dip2px(dpValue.toFloat())
}
