/*
 * Shows short or long toasts from the application context in several forms: plain, gravity-centred
 * with offsets, or using a custom layout with an icon. Every public method first reads isShow, a
 * throttle shared across the whole object. At most one toast is shown per two-second window, and
 * extra calls are dropped without notice. Because the throttle state lives in this singleton, a
 * toast from one method suppresses calls to any other method for the next 2000 ms.
 */
package com.valnotia.educationteacher.utils

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.application.App

object ToastUtils {
    private var mStartTime: Long = 0
    private var mEndTime: Long = 0

    /**
     * Reading this property has a side effect. When more than 2000 ms have passed since the last
     * shown toast, it moves mStartTime to now and returns true. E.g. a toast shown at T makes a
     * call at T+1500 return false without restarting the window, and a call at T+2500 returns
     * true.
     */
    private val isShow: Boolean
        get() {
            mEndTime = System.currentTimeMillis()
            if (mEndTime - mStartTime > 2000) {
                mStartTime = mEndTime
                return true
            }
            return false
        }


    fun longToast(message: String) {
        if (isShow) {
            Toast.makeText(App.context.applicationContext, message, Toast.LENGTH_LONG).show()
        }
    }

    fun showLong(message: String, xOffset: Int, yOffset: Int) {
        if (isShow) {
            val toast =
                Toast.makeText(App.context.applicationContext, message, Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER, xOffset, yOffset)
            toast.show()
        }
    }

    fun showLongCenter(message: String) {
        if (isShow) {
            val toast =
                Toast.makeText(App.context.applicationContext, message, Toast.LENGTH_LONG)
            // Centre gravity is combined with half of the default x and y offsets of a freshly
            // built Toast.
            toast.setGravity(
                Gravity.CENTER, Toast(App.context.applicationContext).getXOffset() / 2,
                Toast(App.context.applicationContext).getYOffset() / 2
            )
            toast.show()
        }
    }

    fun showToast(message: String) {
        if (isShow) {
            Toast.makeText(App.context.applicationContext, message, Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * The integer is shown as its decimal text and is not looked up as a string resource.
     */
    fun showToast(message: Int) {
        if (isShow) {
            Toast.makeText(
                App.context.applicationContext,
                "" + message.toString(),
                Toast.LENGTH_SHORT
            )
                .show()
        }
    }

    /**
     * 可偏移
     *
     * @param message
     * @param xOffset
     * @param yOffset
     */
    fun showToastOffset(message: String, xOffset: Int, yOffset: Int) {
        if (isShow) {
            val toast =
                Toast.makeText(App.context.applicationContext, message, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, xOffset, yOffset)
            toast.show()
        }
    }

    fun showToastCenter(message: String) {
        if (isShow) {
            val toast =
                Toast.makeText(App.context.applicationContext, message, Toast.LENGTH_SHORT)
            toast.setGravity(
                Gravity.CENTER, Toast(App.context.applicationContext).getXOffset() / 2,
                Toast(App.context.applicationContext).getYOffset() / 2
            )
            toast.show()
        }
    }

    /**
     * Inflates toast_layout_with_icon and puts the message into its R.id.text view.
     */
    fun showToastWithIcon(message: String) {
        if (isShow) {
            val layout: View = LayoutInflater.from(App.context.applicationContext)
                .inflate(R.layout.toast_layout_with_icon, null)
            val text = layout.findViewById<View>(R.id.text) as TextView
            text.setText(message)
            val toast = Toast(App.context.applicationContext)
            toast.setDuration(Toast.LENGTH_LONG)
            toast.setView(layout)
            // Long duration, pinned to the top with a 110-pixel downward offset.
            toast.setGravity(Gravity.TOP, 0, 110)
            toast.show()
        }
    }
}
