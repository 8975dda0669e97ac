/*
 * Shows a list of strings as single-choice rows. Each row gets its title from the list, and its
 * container is marked selected only when its position equals the stored chosen index. A tap stores
 * the new index, rebinds every row so the old selection clears, then passes the position to the
 * listener.
 */
package com.valnotia.educationteacher.ui.activity.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.ui.listener.OnClickListener

class CareerTypeAdapter(val context: Context, val list:List<String>,
                        val mListener: OnClickListener):RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view=LayoutInflater.from(context).inflate(R.layout.item_career_type,parent,false)
        return NormalViewHolder(view)
    }

    override fun getItemCount()=list.size

    /**
     * Starts at 0, so the first row is selected before any tap. With an empty list no row matches.
     */
    private var mChooseIndex=0
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as NormalViewHolder
        val title=list[position]
        holder.view.run {
            findViewById<TextView>(R.id.tv_title).text=title
            var isSelect = position == mChooseIndex
            findViewById<ConstraintLayout>(R.id.cl_parent).isSelected=isSelect
            findViewById<ConstraintLayout>(R.id.cl_parent).setOnClickListener {
              mChooseIndex = position
              // A full rebind is needed because the previously selected row may be anywhere and
              // must drop its selected state.
              notifyDataSetChanged()
              mListener.onClick(position)
            }
        }
    }

    inner class NormalViewHolder(val view:View) : RecyclerView.ViewHolder(view)
}
