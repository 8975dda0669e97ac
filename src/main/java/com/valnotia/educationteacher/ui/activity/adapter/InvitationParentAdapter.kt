/*
 * Lists class names and reports which row was tapped, passing its position to the OnClickListener
 * given at construction. The adapter keeps no selection of its own, so the caller maps the
 * reported position back into the same list.
 */
package com.valnotia.educationteacher.ui.activity.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseRecyclerViewAdapter
import com.valnotia.educationteacher.mvp.model.bean.MyClassInfoResponse2
import com.valnotia.educationteacher.ui.listener.OnClickListener

class InvitationParentAdapter constructor(val context: Context, val list: MutableList<MyClassInfoResponse2.MyClassInfo>, val mListener: OnClickListener) : BaseRecyclerViewAdapter(context) {

    override fun getChildItemCount(): Int {
        return list.size
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = mInflater.inflate(R.layout.item_invitation_parent_class, parent, false)
        return NormalViewHolder(view)
    }

    override fun onChildBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as NormalViewHolder
        val info = list[position]
        val tvTitle = holder.view.findViewById<TextView>(R.id.tv_title)
        // Only the class name is shown; no other field of the item is bound.
        tvTitle.text = info.className
        //设置点击事件
        holder.view.setOnClickListener {
            // The position is captured when the row is bound, so the caller should index the list
            // it handed in.
            mListener.onClick(position)
        }
    }

    override fun getChildItemViewType(position: Int): Int {
        // Gives EMPTY_TYPE for an empty list, otherwise the list size, so all rows use the same
        // layout.
        return if (list.isEmpty()) EMPTY_TYPE else list.size
    }

    inner class NormalViewHolder constructor(val view: View) : RecyclerView.ViewHolder(view) {

    }

}
