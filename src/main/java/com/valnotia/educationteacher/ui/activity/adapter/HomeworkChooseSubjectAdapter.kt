/*
 * Shows a single-choice list of subjects in which one row at a time is marked by its radio button.
 * The chosen index lives in mChoosePosition, is seeded from the constructor and is read back
 * through getChooseIndex. Tapping either the row or its radio button moves the index and rebinds
 * the old and new rows, so only the new row stays checked. Rows come from the list passed in, and
 * each bind reads the current index.
 */
package com.valnotia.educationteacher.ui.activity.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseRecyclerViewAdapter
import com.valnotia.educationteacher.mvp.model.bean.TeacherSubjectResponse

class HomeworkChooseSubjectAdapter constructor(val context: Context, val list: MutableList<TeacherSubjectResponse.SubjectInfo>, choose: Int) : BaseRecyclerViewAdapter(context) {

    /**
     * 当前选中的科目
     */
    private var mChoosePosition: Int = 0

    init {
        mChoosePosition = choose
    }

    /**
     * Returns the index as it stands after the user's last tap, or the constructor value if
     * nothing was tapped.
     */
    fun getChooseIndex() = mChoosePosition

    override fun getChildItemCount(): Int {
        return list.size
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = mInflater.inflate(R.layout.item_homework_choose_subject, parent, false)
        return NormalViewHolder(view)
    }

    override fun onChildBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as NormalViewHolder
        val info = list[position]
        val tvTitle = holder.view.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = info.subjectName
        val rbChoose = holder.view.findViewById<RadioButton>(R.id.rb_choose)
        // The checked state is rebuilt from mChoosePosition on every bind rather than kept by the
        // view, so recycled holders don't carry a stale check.
        rbChoose.isChecked = mChoosePosition == position
        //设置点击事件
        holder.view.setOnClickListener {
            // Example: with row 0 chosen, tapping row 2 sets the index to 2 and rebinds rows 0 and
            // 2, so row 0 turns unchecked and row 2 turns checked.
            if (mChoosePosition != position) {
                val oldP: Int = mChoosePosition
                mChoosePosition = position
                notifyItemChanged(oldP)
                notifyItemChanged(position)
            }
        }

        holder.view.findViewById<RadioButton>(R.id.rb_choose).setOnClickListener { v ->
            if ((v as RadioButton).isChecked) {
                val oldP = mChoosePosition
                mChoosePosition = position
                notifyItemChanged(oldP)
                notifyItemChanged(position)
            }
        }
        val vLine = holder.view.findViewById<View>(R.id.v_line)
        // The divider is hidden only under the last row; with three subjects, position 2 gets
        // GONE.
        vLine.visibility = if (position == (list.size - 1)) View.GONE else View.VISIBLE
    }

    override fun getChildItemViewType(position: Int): Int {
        // Gives EMPTY_TYPE for an empty list, otherwise the list size, so every row shares one
        // type value.
        return if (list.isEmpty()) EMPTY_TYPE else list.size
    }

    inner class NormalViewHolder constructor(val view: View) : RecyclerView.ViewHolder(view) {

    }

}
