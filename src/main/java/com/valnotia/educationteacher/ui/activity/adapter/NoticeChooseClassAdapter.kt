/*
 * Lists classes as checkboxes from which several can be picked. Each pick is stored in the item's
 * isChoose flag inside the list handed in, so the caller reads its selection straight from that
 * list. Every tap flips the flag, rebinds the row and then tells the listener which position
 * changed.
 */
package com.valnotia.educationteacher.ui.activity.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseRecyclerViewAdapter
import com.valnotia.educationteacher.mvp.model.bean.ClassListResponse
import com.valnotia.educationteacher.ui.listener.OnClickListener

class NoticeChooseClassAdapter constructor(val context: Context, val list: MutableList<ClassListResponse.ClassInfo>, val mListener: OnClickListener) : BaseRecyclerViewAdapter(context) {

    override fun getChildItemCount(): Int {
        return list.size
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = mInflater.inflate(R.layout.item_notice_choose_send_class, parent, false)
        return NormalViewHolder(view)
    }

    override fun onChildBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as NormalViewHolder
        val bean = list[position]
        val cbItem = holder.view.findViewById<CheckBox>(R.id.cb_item)
        cbItem.text = bean.className
        // The check mark comes from the item's flag on every bind, so recycled rows always match
        // the stored choice.
        cbItem.isChecked = bean.isChoose
        //设置点击事件
        holder.view.findViewById<CheckBox>(R.id.cb_item).setOnClickListener {
            // Example: an item with isChoose false is tapped, the flag becomes true, and the
            // rebind shows it checked.
            bean.isChoose = !bean.isChoose
            notifyItemChanged(position)
            // The listener runs after the flag flips, so it already sees the new value.
            mListener.onClick(position)
        }
    }

    override fun getChildItemViewType(position: Int): Int {
        // Gives EMPTY_TYPE for an empty list, otherwise the list size.
        return if (list.isEmpty()) EMPTY_TYPE else list.size
    }

    inner class NormalViewHolder constructor(val view: View) : RecyclerView.ViewHolder(view) {

    }

}
