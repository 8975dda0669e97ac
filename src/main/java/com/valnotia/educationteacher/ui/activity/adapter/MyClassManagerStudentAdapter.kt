/*
 * Lists a class's students, each row showing a rounded avatar and the student's name. A tap on a
 * row passes the bound position to the OnClickListener given at construction. The caller reads the
 * student from its own list. The adapter holds no state beyond that list and listener.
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
import com.valnotia.educationteacher.mvp.model.bean.MyClassStudentInfoResponse
import com.valnotia.educationteacher.ui.listener.OnClickListener

class MyClassManagerStudentAdapter constructor(context: Context, val list: MutableList<MyClassStudentInfoResponse.StudentInfo>, val mListener: OnClickListener) : BaseRecyclerViewAdapter(context) {

    override fun getChildItemCount(): Int {
        return list.size
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = mInflater.inflate(R.layout.item_my_class_manager, parent, false)
        return StudentViewHolder(view)
    }

    override fun onChildBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as StudentViewHolder
        val info = list[position]
        val ivStudentHeader = holder.view.findViewById<ImageView>(R.id.iv_student_header)
        // A missing portrait becomes an empty string, so loadRoundImage always gets a non-null
        // path.
        ivStudentHeader.loadRoundImage(mContext, info.headPortrait ?: "")
        val tvStudentName = holder.view.findViewById<TextView>(R.id.tv_student_name)
        // Only the name and avatar are bound; other student fields aren't shown.
        tvStudentName.text = info.studentName

        holder.view.setOnClickListener {
            // The position is captured at bind time, and the adapter does nothing else with the
            // tap.
            mListener.onClick(position)
        }
    }

    override fun getChildItemViewType(position: Int): Int {
        // Gives EMPTY_TYPE for an empty list, otherwise the list size, so every row shares one
        // type value.
        return if (list.isEmpty()) EMPTY_TYPE else list.size
    }

    inner class StudentViewHolder constructor(val view: View) : RecyclerView.ViewHolder(view) {

    }

}
