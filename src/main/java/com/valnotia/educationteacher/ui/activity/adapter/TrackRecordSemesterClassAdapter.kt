/*
 * Lists classes, each row showing the class name, a remarks button and a collapsible nested list
 * of its students drawn by TrackRecordStudentAdapter. A remarks tap reports only the row position
 * to OnClickListener, so the caller looks the class up in its own list. Expanded or collapsed
 * state is kept only in the arrow's rotation and the nested list's visibility, not in the bean.
 */
package com.valnotia.educationteacher.ui.activity.adapter

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseRecyclerViewAdapter
import com.valnotia.educationteacher.mvp.model.bean.YearClassResponse
import com.valnotia.educationteacher.ui.listener.OnClickListener
import kotlinx.android.synthetic.main.item_track_record_semester_class.view.*

/**
 * 每学期跟踪记录 年级班级学生列表
 */
class TrackRecordSemesterClassAdapter(
        val context: Context,
        val list: MutableList<YearClassResponse.ClassInfo>,
        val mListener: OnClickListener
): BaseRecyclerViewAdapter(context) {
    inner class NormalViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun getChildItemCount(): Int = list.size

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            NormalViewHolder(mInflater.inflate(R.layout.item_track_record_semester_class, parent, false))

    override fun onChildBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as NormalViewHolder
        val bean = list[position]
        with(holder.view){
            tv_class_name.text = bean.className
            //如果是班主任
            if (bean.isHead == "1"){
                tv_class_remarks.visibility = View.VISIBLE
                tv_class_remarks.setOnClickListener {
                    mListener.onClick(position)
                }
            } else {
                tv_class_remarks.visibility = View.GONE
                // The listener is cleared as well as hidden, so a recycled row cannot fire a
                // remarks tap for a class without one.
                tv_class_remarks.setOnClickListener(null)
            }
            // The nested list's layout manager is set on the first bind of this view; its adapter
            // on every bind, since a recycled view shows another class. studentList must be non-null.
            if (rv_list.adapter == null){
                rv_list.layoutManager = LinearLayoutManager(mContext)
            }
            rv_list.adapter = TrackRecordStudentAdapter(mContext, bean.studentList!!)
            // The arrow's rotation is the expansion flag: at 90 a tap shows the list and sets 270;
            // at any other angle it hides the list and sets 90. From any starting angle, a first
            // tap collapses and a second expands.
            iv_up_or_down.setOnClickListener {
                if (iv_up_or_down.rotation == 90F){
                    rv_list.visibility = View.VISIBLE
                    iv_up_or_down.rotation = 270F
                } else {
                    rv_list.visibility = View.GONE
                    iv_up_or_down.rotation = 90F
                }
            }

        }
    }

    // An empty list maps to EMPTY_TYPE; otherwise every row reports list.size.
    override fun getChildItemViewType(position: Int): Int {
        return if (list.isEmpty()) BaseRecyclerViewAdapter.EMPTY_TYPE else list.size

    }
}
