/*
 * Single-choice subject list in which mSelectedIndex holds the chosen row, or -1 when none is
 * chosen. Tapping a row toggles the choice or moves it there, then rebinds the affected rows so
 * the tick image and selected state follow. Items flagged isSelected are shown disabled and cannot
 * be picked. getSubject gives the caller the chosen subject's code.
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
import com.valnotia.educationteacher.mvp.model.bean.SubjectListResponse

class SubjectChooseAdapter(val context: Context, val list: MutableList<SubjectListResponse.SubjectInfo>
) : BaseRecyclerViewAdapter(context) {
    /**
     * -1 means no subject is selected; otherwise it is an index into list.
     */
    private var mSelectedIndex = -1

    override fun getChildItemViewType(position: Int): Int {
        return if (list.isEmpty()) EMPTY_TYPE
        else list.size
    }

    override fun getChildItemCount(): Int = list.size

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return NormalViewHolder(mInflater.inflate(R.layout.item_subject_choose, parent, false))
    }

    override fun onChildBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as NormalViewHolder
        val info = list[position]
        val textView = holder.view.findViewById<TextView>(R.id.tv_title)
        textView.text = info.subjectName
        // The text is enabled only when isSelect equals "0". The isSelected branch below can still
        // force it off.
        textView.isEnabled = info.isSelect == "0"

        // Subjects marked isSelected are disabled with the tick hidden, and a recycled row's click
        // listener is taken off.
        if (info.isSelected) {
            textView.isEnabled = false
            holder.itemView.setOnClickListener(null)
            holder.view.findViewById<ImageView>(R.id.iv_choose_identity).visibility = View.GONE
        } else {
            textView.isSelected = mSelectedIndex == position
            // The tick image is visible only on the row matching mSelectedIndex; every other row
            // hides it.
            if (mSelectedIndex == position) {
                textView.isSelected = true
                holder.view.findViewById<ImageView>(R.id.iv_choose_identity).visibility = View.VISIBLE
            } else {
                textView.isSelected = false
                holder.view.findViewById<ImageView>(R.id.iv_choose_identity).visibility = View.GONE
            }

            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Tapping the selected item clears it; otherwise move the selection here
                    if (mSelectedIndex == position) {
                        mSelectedIndex = -1
                    } else {
                        // For example, with row 1 selected, tapping row 4 sets the index to 4 and
                        // rebinds rows 1 and 4. Tapping row 4 again resets the index to -1 and
                        // rebinds only row 4.
                        val lastIndex = mSelectedIndex
                        mSelectedIndex = position
                        notifyItemChanged(lastIndex)
                    }
                    notifyItemChanged(position)
                }
            })
        }
    }

    /**
     * Returns the subjectCode of the selected row, or null while nothing is selected.
     */
    fun getSubject(): String? {
        return if (mSelectedIndex == -1) null
            else list[mSelectedIndex].subjectCode
    }

    inner class NormalViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
