/*
 * Shows growth types as a single-choice list of text tabs and gives the chosen one back as a
 * 1-based string code. Only mCurrentIndex tracks the selected row. Each tap moves it and redraws
 * the old and new rows, so exactly one title is marked selected.
 */
package com.valnotia.educationteacher.ui.activity.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.valnotia.educationteacher.R
import kotlinx.android.synthetic.main.item_career_send_type.view.*

class CareerSendTypeAdapter(val context: Context, val list: List<String>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Starts at 0, so the first type is selected before any tap.
    private var mCurrentIndex = 0

    // 1-based index of the selected type
    fun getGrowType(): String {
        // Index 2, the third item, gives "3".
        return "${mCurrentIndex + 1}"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(context.applicationContext).inflate(R.layout.item_career_send_type, parent, false)
        return NormalViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val targetHolder = viewHolder as NormalViewHolder
        targetHolder.view.tv_title.text = list[position]
        targetHolder.view.tv_title.isSelected = position == mCurrentIndex

        targetHolder.view.tv_title.setOnClickListener {
            val pos = mCurrentIndex
            mCurrentIndex = position
            // The previous row is redrawn so its highlight is cleared; tapping the row that is
            // already selected notifies that same row twice.
            notifyItemChanged(pos)
            notifyItemChanged(mCurrentIndex)
        }
    }

    override fun getItemCount(): Int = list.size

    inner class NormalViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
