/*
 * Shows students as rows with name, round avatar, checkbox and an evaluated marker, and passes
 * taps to an OnChooseListener. Rows are built through BaseRecyclerViewAdapter's child hooks, and
 * the checkbox flips isChoose on the bean inside the caller's list. Selection state therefore
 * lives in that shared list, and the caller can read it back after onCBClick.
 */
package com.valnotia.educationteacher.ui.activity.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseRecyclerViewAdapter
import com.valnotia.educationteacher.expandfun.loadRoundImage
import com.valnotia.educationteacher.mvp.model.bean.StudentRemarksResponse
import kotlinx.android.synthetic.main.item_track_headmarter_object.view.*

/**
 * 班主任跟踪记录 评价对象适配器
 */
class TrackHeadmasterObjectAdapter (
        val context: Context,
        val list: MutableList<StudentRemarksResponse.StudentRemarks>,
        val mListener: OnChooseListener
): BaseRecyclerViewAdapter(context) {
    // Holds the inflated row, whose widgets are reached through the synthetic properties on view.
    inner class NormalViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun getChildItemCount(): Int = list.size

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            NormalViewHolder(mInflater.inflate(R.layout.item_track_headmarter_object, parent, false))

    override fun onChildBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as NormalViewHolder
        val bean = list[position]
        with(holder.view){
            tv_name.text = bean.studentName
            // The checkbox is set from the bean on every bind, so a recycled row never keeps the
            // previous student's tick.
            cb_item.isChecked = bean.isChoose
            cb_item.setOnClickListener {
                // The bean is toggled and the row rebound before the listener runs, so onCBClick
                // already sees the new isChoose in list.
                bean.isChoose = !bean.isChoose
                notifyItemChanged(position)
                mListener.onCBClick(position)
            }
            iv_header.loadRoundImage(mContext, bean.headPortrait)
            // Only isSend equal to "1" shows the marker; null or any other value hides it.
            tv_is_evaluation.visibility = when(bean.isSend){
                "1" -> View.VISIBLE
                else -> View.GONE
            }
            // A tap anywhere else on the row is reported separately through onItemClick, with no
            // change to isChoose.
            setOnClickListener {
                mListener.onItemClick(position)
            }
        }
    }

    // An empty list maps to EMPTY_TYPE; otherwise every row reports list.size as its type.
    override fun getChildItemViewType(position: Int): Int {
        return if (list.isEmpty()) BaseRecyclerViewAdapter.EMPTY_TYPE else list.size

    }
}
