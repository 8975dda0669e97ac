/*
 * Shows topic search results through BaseRecyclerViewAdapter's child hooks, each row with an
 * image, a title and an attendance count. A tap anywhere on a row reports only its position to the
 * OnClickListener, and the caller maps that position back to the same list.
 */
package com.valnotia.educationteacher.ui.activity.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseRecyclerViewAdapter
import com.valnotia.educationteacher.expandfun.loadImage
import com.valnotia.educationteacher.mvp.model.bean.SearchTopicResponse
import com.valnotia.educationteacher.ui.listener.OnClickListener
import kotlinx.android.synthetic.main.item_career_search_topic.view.*

class CareerSearchAdapter(context: Context, val list: List<SearchTopicResponse.TopicInfo>, val mListener: OnClickListener) :
    BaseRecyclerViewAdapter(context) {

    override fun getChildItemCount() = list.size

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater.inflate(R.layout.item_career_search_topic, parent, false)
        return NormalViewHolder(view)
    }

    override fun onChildBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val targetHolder = viewHolder as NormalViewHolder

        val info = list[position]
        // A null topicImg is passed as an empty string, so loadImage always gets a non-null value.
        targetHolder.view.iv_topic.loadImage(mContext, info.topicImg ?: "")
        targetHolder.view.tv_title.text = info.topicName
        targetHolder.view.tv_comment_count.text = info.attendTimes

        // The listener goes on the whole row view and is replaced on each bind, so it carries the
        // position of the current binding.
        targetHolder.view.setOnClickListener { mListener.onClick(position) }
    }

    // Returns EMPTY_TYPE only for an empty list; otherwise each row gets the list size as its
    // type.
    override fun getChildItemViewType(position: Int): Int {
        return if (list.isEmpty()) EMPTY_TYPE else list.size
    }

    inner class NormalViewHolder(val view: View) : RecyclerView.ViewHolder(view)

}
