/*
 * Attaches a scroll listener to a RecyclerView. It calls OnLoadListener.loadMore when scrolling
 * comes to rest with the adapter's last item visible, so callers can page in more data.
 */
package com.valnotia.educationteacher.utils

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

class ViewUtils {
    companion object {
        fun onLoadMore(recyclerView: RecyclerView, listener: OnLoadListener) {
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override
                fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    when (recyclerView) { // 判断是RecyclerView的状态 是空闲时 同时 是最后一个可见的ITEM时才加载
                        null -> {
                        }
                        else -> {
                            // Requires a LinearLayoutManager and an attached adapter. Anything
                            // else throws from the cast or the !!.
                            val layoutManager: LinearLayoutManager =
                                recyclerView.getLayoutManager() as LinearLayoutManager
                            val adapter = recyclerView.adapter
                            val totalItemCount = adapter!!.itemCount
                            val visibleItemCount = recyclerView.childCount
                            //获取最后一个可见view的位置
                            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                            // E.g. with 20 items, scrolling that settles with position 19 visible
                            // triggers loadMore. With an empty adapter, both the last visible
                            // position and the last index are -1, so only the childCount check
                            // stops the call. The call repeats each time scrolling settles at the
                            // end.
                            when {
                                newState == RecyclerView.SCROLL_STATE_IDLE
                                        && lastVisibleItem == totalItemCount - 1 && visibleItemCount > 0 -> {
                                    listener.loadMore()
                                }
                            }
                        }
                    }
                }
            })
        }

        interface OnLoadListener {
            fun loadMore()
        }
    }
}
