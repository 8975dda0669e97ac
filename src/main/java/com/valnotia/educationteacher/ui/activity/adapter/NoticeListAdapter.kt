/*
 * Shows notices as rows in a RecyclerView built on BaseRecyclerViewAdapter. The base adapter is
 * given two prompt strings and a no-notice drawable. Each bound row copies the bean's fields into
 * the item_notice_list views.
 */
package com.valnotia.educationteacher.ui.activity.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseRecyclerViewAdapter
import com.valnotia.educationteacher.expandfun.loadRoundImage
import com.valnotia.educationteacher.mvp.model.bean.NoticeResponse

class NoticeListAdapter(context: Context, private val list: MutableList<NoticeResponse.NoticeBean>) : BaseRecyclerViewAdapter(context, "点击发布消息，即可发布消息", "还没有消息", R.drawable.ic_no_notice, null) {
    override fun getChildItemCount(): Int = list.size

    /**
     * Every row gets the same view type: EMPTY_TYPE when the list is empty, otherwise the list
     * size. For example, three notices give type 3 to each row.
     */
    override fun getChildItemViewType(position: Int): Int {
        return if (list.isEmpty()) EMPTY_TYPE
        else list.size
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return NoticeViewHolder(mInflater.inflate(R.layout.item_notice_list, parent, false))
    }

    override fun onChildBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as NoticeViewHolder
        val info = list[position]
        // The title view is first given postName and then title on the lines below, so title is
        // the text that stays shown.
        holder.view.findViewById<TextView>(R.id.tv_notice_title).text = info.postName
        holder.view.findViewById<TextView>(R.id.tv_notice_author).text = info.postName
        holder.view.findViewById<TextView>(R.id.tv_notice_title).text = info.title
        val imageView = holder.view.findViewById<ImageView>(R.id.iv_header)
        // A null headPortrait becomes an empty string, so loadRoundImage always gets a non-null
        // value.
        imageView.loadRoundImage(mContext, info.headPortrait ?: "")
        holder.view.findViewById<TextView>(R.id.tv_notice_content).text = info.content
        holder.view.findViewById<TextView>(R.id.tv_notice_time).text = info.postTime
        // Hides the divider only under the last row. With three notices, position 2 has v_line
        // GONE and positions 0 and 1 show it.
        holder.view.findViewById<View>(R.id.v_line).visibility = if (position == list.size -1) View.GONE else View.VISIBLE
    }

    inner class NoticeViewHolder(val view: View)  : RecyclerView.ViewHolder(view)
}
