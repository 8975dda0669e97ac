/*
 * Shows a list of rice entries in rows built from item_career_mi_details. Each row shows the
 * entry's description, its creation time and its rice number with a plus sign in front. Row count,
 * view creation and binding go through BaseRecyclerViewAdapter's child hooks, not the RecyclerView
 * methods directly.
 */
package com.valnotia.educationteacher.ui.activity.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseRecyclerViewAdapter
import com.valnotia.educationteacher.mvp.model.bean.RiceListResponse
import kotlinx.android.synthetic.main.item_career_mi_details.view.*

class CareerMiDetailsAdapter(val context: Context, val list: List<RiceListResponse.Rice>) :
    BaseRecyclerViewAdapter(context) {
    override fun getChildItemCount() = list.size

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater.inflate(R.layout.item_career_mi_details, parent, false)
        return NormalViewHolder(view)
    }

    override fun onChildBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val targetHolder = viewHolder as NormalViewHolder
        val rice = list[position]

        targetHolder.view.tv_title.text = rice.desc
        targetHolder.view.tv_create_time.text = rice.createTime
        // A riceNumber of 5 is shown as "+ 5".
        targetHolder.view.tv_ml_count.text = "+ ${rice.riceNumber}"
    }

    // Returns EMPTY_TYPE only when the list is empty; otherwise every row reports the same value,
    // the list size.
    override fun getChildItemViewType(position: Int): Int {
        return if (list.isEmpty()) EMPTY_TYPE else list.size
    }

    inner class NormalViewHolder(val view: View) : RecyclerView.ViewHolder(view)

}
