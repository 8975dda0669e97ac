/*
 * Shows a grid of home function entries, each row pairing an icon resource and a label taken at
 * the same index from two parallel lists. Taps are passed to the supplied OnClickListener with the
 * row position. The row count comes from the label list only.
 */
package com.valnotia.educationteacher.ui.fragment.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseRecyclerViewAdapter
import com.valnotia.educationteacher.ui.listener.OnClickListener
import kotlinx.android.synthetic.main.item_home_function.view.*

class HomeFunctionAdapter(
    val context: Context,
    private val list: MutableList<String>,
    private val listIcon: MutableList<Int>,
    val onClickListener: OnClickListener
) :
    BaseRecyclerViewAdapter(context) {
    class HomeFunctionViewHolder(val view: View) : RecyclerView.ViewHolder(view)


    override fun getChildItemCount(): Int {
        return list.size
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return HomeFunctionViewHolder(mInflater.inflate(R.layout.item_home_function, parent, false))
    }

    override fun onChildBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as HomeFunctionViewHolder
        // Glide loads the drawable resource id, so listIcon must hold at least as many entries as
        // list, or this index fails.
        Glide.with(mContext).load(listIcon[position]).into(holder.view.iv_function)
        holder.view.tv_function.text = list[position]
        onClickListener.let {
            holder.itemView.setOnClickListener {
                onClickListener.onClick(position)
            }
        }
    }

    // Every non-empty row uses view type 0, and an empty label list reports EMPTY_TYPE.
    override fun getChildItemViewType(position: Int): Int {
        return if (list.isEmpty()) {
            EMPTY_TYPE
        } else {
            0
        }
    }
}
