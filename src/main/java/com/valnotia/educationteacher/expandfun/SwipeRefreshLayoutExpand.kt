/*
 * Sets a SwipeRefreshLayout's spinner colours, trigger distance and end offset, then sends each
 * pull-to-refresh gesture to the given action.
 */
package com.valnotia.educationteacher.expandfun

import android.support.v4.widget.SwipeRefreshLayout
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.utils.RUtils

/**
 * @Des SwipeRefreshLayout下拉刷新扩展
 */

fun SwipeRefreshLayout.init(action: (onRefreshListener: SwipeRefreshLayout.OnRefreshListener) -> Unit) {
    setColorSchemeColors(
        RUtils.getColor(R.color.color_green),
        RUtils.getColor(R.color.color_red),
        RUtils.getColor(R.color.color_orange)
    )
    setDistanceToTriggerSync(100)
    // Passing false keeps the spinner from scaling, and 200 is its resting offset in pixels.
    setProgressViewEndTarget(false, 200)
    // The action receives this empty listener, not the one registered below, so calling it does
    // nothing.
    val onRefreshListener = SwipeRefreshLayout.OnRefreshListener { }
    setOnRefreshListener {
        action(onRefreshListener)
    }
}
