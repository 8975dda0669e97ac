/*
 * Uses reflection to read TabLayout's private "slidingTabIndicator" strip and each tab view's
 * private "textView". Every tab is then sized to exactly its text width, with a margin of dpValue
 * converted to pixels on each side. All of this runs later through post.
 */
package com.valnotia.educationteacher.expandfun

import android.support.design.widget.TabLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.valnotia.educationteacher.utils.DisplayUtils

/**
 * @Des TabLayout 扩展
 */

fun TabLayout.reflex(dpValue: Int) {
    // Deferring the work to post lets the tabs be laid out first, so their text widths are usually
    // known.
    post {
        try {
            //拿到tabLayout的mTabStrip属性
            val mTabStripField = this.javaClass.getDeclaredField("slidingTabIndicator")
            mTabStripField.isAccessible = true
            val mTabStrip = mTabStripField?.get(this) as LinearLayout
            val dp = DisplayUtils.dip2px(dpValue)!!
            val childCount = mTabStrip.childCount
            for (i in 0 until childCount) {
                val tabView = mTabStrip.getChildAt(i)
                val mTextViewField = tabView.javaClass.getDeclaredField("textView")
                mTextViewField.isAccessible = true
                val mTextView = mTextViewField.get(tabView) as TextView
                tabView.setPadding(0, 0, 0, 0)
                var width = mTextView.width
                // A width of 0 means the text has not been laid out yet. Calling measure(0, 0)
                // uses UNSPECIFIED specs, which gives the text's natural width.
                if (width == 0) {
                    mTextView.measure(0, 0)
                    width = mTextView.measuredWidth
                }
                //设置tab左右间距为dp
                val params = tabView.layoutParams as LinearLayout.LayoutParams
                // Padding is zeroed and the width equals the text width, so the visible gap
                // between two tab texts is twice the margin.
                params.width = width
                params.leftMargin = dp.toInt()
                params.rightMargin = dp.toInt()
                tabView.layoutParams = params
                // A NoSuchFieldException partway through the loop leaves the earlier tabs resized
                // and the later ones untouched.
                tabView.invalidate()
            }
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }
}
