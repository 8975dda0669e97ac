/*
 * Lists schools by name and reports the tapped row's position to the supplied OnClickListener.
 * Every row uses the same view type, and the base adapter supplies the empty-state handling.
 */
package com.valnotia.educationteacher.ui.activity.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseRecyclerViewAdapter
import com.valnotia.educationteacher.mvp.model.bean.SearchSchoolResponse
import com.valnotia.educationteacher.ui.listener.OnClickListener

class SchoolChooseAdapter(val context: Context,
                          val list: MutableList<SearchSchoolResponse.SchoolInfo>,
                          val mListener: OnClickListener
) : BaseRecyclerViewAdapter(context) {
    /**
     * The view type is EMPTY_TYPE for an empty list, otherwise the list size for every row.
     */
    override fun getChildItemViewType(position: Int): Int {
        return if (list.isEmpty()) EMPTY_TYPE
        else list.size
    }

    override fun getChildItemCount(): Int = list.size

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return NormalViewHolder(mInflater.inflate(R.layout.item_school_choose, parent, false))
    }

    override fun onChildBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as NormalViewHolder
        holder.view.findViewById<TextView>(R.id.tv_title).text = list[position].schoolName

        // A new listener is set on each bind, which replaces any listener left on a recycled view.
        // It reports the position captured at bind time.
        holder.view.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                mListener.onClick(position)
            }
        })
    }

    inner class NormalViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
