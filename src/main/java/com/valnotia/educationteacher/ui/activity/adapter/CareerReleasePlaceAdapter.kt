/*
 * Lists classes as checkboxes so the user can pick any number of them. The selection state lives
 * in each ClassInfo's isChoose flag, so the list the caller passed in holds the choices. Each tap
 * is also reported to the OnClickListener with the row's position.
 */
package com.valnotia.educationteacher.ui.activity.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.mvp.model.bean.ClassListResponse
import com.valnotia.educationteacher.ui.listener.OnClickListener
import kotlinx.android.synthetic.main.item_career_release_place.view.*

class CareerReleasePlaceAdapter(val context: Context, val list: List<ClassListResponse.ClassInfo>, val mListener: OnClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_career_release_place, parent, false)
        return NormalViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val targetHolder = viewHolder as NormalViewHolder

        val bean = list[position]
        // The checked state is set from the bean on every bind, because a recycled checkbox keeps
        // whatever state its previous row had.
        targetHolder.view.cb_class.isChecked = bean.isChoose
        targetHolder.view.cb_class.text = bean.className

        // Toggle the selection, then report it and redraw the row
        targetHolder.view.cb_class.setOnClickListener {
            bean.isChoose = !bean.isChoose
            // The listener runs after the flag has flipped, so it reads the new value.
            mListener.onClick(position)
            notifyItemChanged(position)
        }
    }

    inner class NormalViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
