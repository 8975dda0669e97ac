/*
 * Shows one row per student holding only the name, with no clicks or selection. It extends
 * RecyclerView.Adapter directly, and in this code it is created anew for each bind of a class row,
 * so it only reads the list it is given.
 */
package com.valnotia.educationteacher.ui.activity.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.mvp.model.bean.YearClassResponse
import kotlinx.android.synthetic.main.item_track_record_class_student.view.*

class TrackRecordStudentAdapter(
        val context: Context,
        val list: List<YearClassResponse.ClassInfo.StudentInfo>
): RecyclerView.Adapter<TrackRecordStudentAdapter.NormalViewHolder>() {
    inner class NormalViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int  = list.size

    // Inflates with the given context, and attachToRoot is false because RecyclerView attaches the
    // row itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        NormalViewHolder(LayoutInflater.from(context).inflate(R.layout.item_track_record_class_student, parent, false))

    override fun onBindViewHolder(holder: NormalViewHolder, position: Int) {
        val bean = list[position]
        holder.view.tv_student_name.text = bean.studentName
    }
}
