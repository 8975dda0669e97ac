/*
 * A ViewPager that builds its own adapter in setDatas. Once startAutoPlay is called, it reposts a
 * task on the view's own queue to step through the pages, wrapping from the last page to the
 * first. stopAutoPlay removes that task.
 */
package com.valnotia.educationteacher.widget

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.valnotia.educationteacher.expandfun.loadImage
import com.valnotia.educationteacher.mvp.model.bean.PageInfoResponse

/**
 * The home banner: one page per banner image, turned every few seconds while auto-play runs. A tap
 * on a page hands its position to the OnItemClickListener.
 */
class FlyBanner(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    private var mDatas: List<PageInfoResponse.BannerInfo> = ArrayList()
    private var mListener: OnItemClickListener? = null

    private val mPlayTask = object : Runnable {
        override fun run() {
            // With one page or none, the task only reschedules itself. Because it reads mDatas on
            // each run, it starts turning pages once a longer list is set.
            if (mDatas.size > 1) {
                // With 4 banners, page 3 goes to (3 + 1) % 4 = 0.
                currentItem = (currentItem + 1) % mDatas.size
            }
            // Reposting on every run keeps the cycle going until stopAutoPlay removes the
            // callback.
            postDelayed(this, PLAY_INTERVAL)
        }
    }

    fun setDatas(datas: List<PageInfoResponse.BannerInfo>) {
        mDatas = datas
        // A new adapter is set on every call, so the pager rebuilds its pages from the new list.
        adapter = object : PagerAdapter() {
            override fun getCount() = mDatas.size

            override fun isViewFromObject(view: View, any: Any) = view === any

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(context)
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                image.loadImage(context, mDatas[position].imgUrl)
                // mListener is read at tap time, so a listener set after the pages were built
                // still gets the click.
                image.setOnClickListener { mListener?.onItemClick(position) }
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
                container.removeView(any as View)
            }
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    fun startAutoPlay() {
        // Removing first keeps repeated calls from queuing a second task that would turn pages
        // twice as often.
        removeCallbacks(mPlayTask)
        postDelayed(mPlayTask, PLAY_INTERVAL)
    }

    fun stopAutoPlay() {
        removeCallbacks(mPlayTask)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    companion object {
        private const val PLAY_INTERVAL = 3000L
    }
}
