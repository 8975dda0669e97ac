/*
 * Shows one row per grade, each holding a three-column grid of that grade's classes served by
 * ChooseClassClassAdapter. The mChooseGrade/mChooseClass pair tracks a single chosen class across
 * all grades. When a nested adapter reports a choice, the previously chosen class is cleared and
 * its grade row rebound before the pair is updated. getClassInfo later packages the pair for the
 * caller.
 */
package com.valnotia.educationteacher.ui.activity.adapter

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseRecyclerViewAdapter
import com.valnotia.educationteacher.mvp.model.bean.SchoolClassResponse

class RegisterChooseClassRAdapter(context: Context, val mList: MutableList<SchoolClassResponse.GradeInfo>) : BaseRecyclerViewAdapter(context) {
    /**
     * -1 in either field means no class is chosen; the two fields are always set and reset
     * together.
     */
    private var mChooseGrade = -1
    private var mChooseClass = -1

    override fun getChildItemViewType(position: Int): Int {
        return if (mList.isEmpty()) EMPTY_TYPE
        else mList.size
    }

    override fun getChildItemCount(): Int = mList.size

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ClassViewHolder(mInflater.inflate(R.layout.item_register_choose_class_r, parent, false))
    }

    override fun onChildBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val info = mList[position]
        val holder = viewHolder as ClassViewHolder
        holder.view.findViewById<TextView>(R.id.tv_grade_name).text = info.gradeName
        // A new layout manager and nested adapter are created on every bind, so notifyItemChanged
        // on a grade rebuilds its whole grid.
        val gridLayoutManager = GridLayoutManager(holder.view.context, 3)
        gridLayoutManager.isAutoMeasureEnabled = true
        gridLayoutManager.isMeasurementCacheEnabled = true
        holder.view.findViewById<RecyclerView>(R.id.gv_list).layoutManager = gridLayoutManager
        // The grade position captured here is the one current at bind time; the listener stores it
        // as mChooseGrade.
        holder.view.findViewById<RecyclerView>(R.id.gv_list).adapter = ChooseClassClassAdapter(mContext, info.gradeName, mList[position].classList, object : OnClassChooseListener{
            override fun onClassChoose(index: Int, isChoose: Boolean) {
                // Clear the previously chosen class so only one stays selected
                if (mChooseGrade != -1) {
                    mList[mChooseGrade].classList[mChooseClass].isChoose = false
                    notifyItemChanged(mChooseGrade)
                }
                // For example, choosing class 2 in grade 1 stores (1, 2), and unchecking that
                // class resets the pair to (-1, -1).
                if (isChoose) {
                    mChooseGrade = position
                    mChooseClass = index
                } else {
                    mChooseGrade = -1
                    mChooseClass = -1
                }
            }
        })
    }

    /**
     * Returns null until a class is chosen. Otherwise it builds a new one-element list holding a
     * GradeInfo with the grade's name and only the chosen class, e.g. (1, 2) gives
     * mList[1].gradeName with mList[1].classList[2].
     */
    fun getClassInfo(): MutableList<SchoolClassResponse.GradeInfo>? {
        if (mChooseGrade == -1 || mChooseClass == -1) return null
        return mutableListOf<SchoolClassResponse.GradeInfo>().apply {
            val info = mList[mChooseGrade]
            add(SchoolClassResponse.GradeInfo(gradeName = info.gradeName, classList = mutableListOf(info.classList[mChooseClass])))
        }
    }

    inner class ClassViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
