/*
 * Rather than opening a new screen, showString adds a black ViewPager directly to the activity's
 * content view, above everything else, and remembers it. handleBackPressed removes that pager
 * again, so the activity has to pass Back here for the viewer to close on Back. Pictures are
 * loaded by the Loader given to with.
 */
package com.valnotia.educationteacher.widget.imagewatcher

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/**
 * Shows pictures full-screen over an activity, one page each, opened at the tapped one. A tap on a
 * picture or Back (through handleBackPressed) closes it.
 */
class ImageWatcherHelper private constructor(private val activity: Activity, private val loader: Loader) {

    interface Loader {
        fun load(context: Context, url: String?, view: ImageView)
    }

    interface Provider {
        fun iwHelper(): ImageWatcherHelper
    }

    private var pager: ViewPager? = null

    fun showString(urls: List<String?>, index: Int) {
        // Removes a viewer still open from an earlier call, so at most one is attached at a time.
        handleBackPressed()
        val pager = ViewPager(activity)
        pager.setBackgroundColor(Color.BLACK)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = urls.size

            override fun isViewFromObject(view: View, any: Any) = view === any

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(activity)
                image.scaleType = ImageView.ScaleType.FIT_CENTER
                // A tap on any page closes the whole viewer.
                image.setOnClickListener { handleBackPressed() }
                loader.load(activity, urls[position], image)
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
                container.removeView(any as View)
            }
        }
        // Set after the adapter so the index is checked against the list; ViewPager clamps an
        // index past the end to the last page.
        pager.currentItem = index
        activity.findViewById<ViewGroup>(android.R.id.content)
                .addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        this.pager = pager
    }

    /**
     * Closes the pictures; true when they were showing, so Back was used up here.
     */
    fun handleBackPressed(): Boolean {
        // With no viewer open, this returns false so the activity handles Back itself.
        val pager = pager ?: return false
        (pager.parent as? ViewGroup)?.removeView(pager)
        this.pager = null
        return true
    }

    companion object {
        fun with(activity: Activity, loader: Loader) = ImageWatcherHelper(activity, loader)
    }
}
