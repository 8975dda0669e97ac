/*
 * Shows classes as rows with class name, unique code and student count. An identity label appears
 * only when isHead is the string "1". Tapping a row passes its position to the listener, and every
 * row except the last shows a divider line.
 */
package com.valnotia.educationteacher.ui.activity.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.mvp.model.bean.MyClassInfoResponse
import com.valnotia.educationteacher.ui.listener.OnClickListener

class ClassItemInfoAdapter(val context: Context,val list:List<MyClassInfoResponse.SubjectList.MyClassInfo>,
                            val mListener: OnClickListener):RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_class_item_info, parent, false)
        return NormalViewHolder(view)
    }
    override fun getItemCount()=list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean=list[position]
        (holder as NormalViewHolder).view.run {
            findViewById<TextView>(R.id.tv_class_name).text=bean.className
            // The comparison is on the string "1", so any other value, including null, hides the
            // label.
            findViewById<TextView>(R.id.tv_class_identity).visibility=
                    if(bean.isHead=="1") View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.tv_class_code).text=bean.classUniqueCode
            findViewById<TextView>(R.id.tv_student_count).text=bean.students.toString()
            setOnClickListener {
                mListener.onClick(position)
            }
            // Comparing with list.size-1 hides the divider on the last row. With a single item,
            // position 0 equals 0, so no line is drawn at all.
            findViewById<View>(R.id.v_line).visibility=if(position!=list.size-1) View.VISIBLE else View.GONE
        }
    }
    inner class NormalViewHolder(val view:View) : RecyclerView.ViewHolder(view)
}
