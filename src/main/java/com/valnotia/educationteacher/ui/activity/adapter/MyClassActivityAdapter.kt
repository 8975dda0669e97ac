/*
 * Shows subjects as a two-level list: each subject row holds its own nested RecyclerView of
 * classes. Taps in the nested list come back as an index, which is turned into that subject's
 * class item and handed to the listener set through setOnItemClickListener. Each nested list's
 * layout manager and decoration are set up once per holder, while its adapter is replaced on every
 * bind.
 */
package com.valnotia.educationteacher.ui.activity.adapter

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseRecyclerViewAdapter
import com.valnotia.educationteacher.mvp.model.bean.MyClassInfoResponse
import com.valnotia.educationteacher.ui.listener.OnClickListener
import com.valnotia.educationteacher.widget.recycleritemdecoration.RVDecoration

class MyClassActivityAdapter constructor(context: Context, val list: MutableList<MyClassInfoResponse.SubjectList>) : BaseRecyclerViewAdapter(context) {

    /**
     * Null until setOnItemClickListener is called; until then, taps in the nested lists are
     * ignored.
     */
    private var mListener: OnItemClickListener? = null

    override fun getChildItemCount(): Int {
        return list.size
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        // Can be called after the adapter is attached, since the listener is looked up only when a
        // tap happens.
        mListener = listener
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = mInflater.inflate(R.layout.item_my_class_info, parent, false)
        return ClassInfoViewHolder(view)
    }

    override fun onChildBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = list[position]
        holder as ClassInfoViewHolder
        val tvClassPosition = holder.view.findViewById<TextView>(R.id.tv_class_position)
        tvClassPosition.text = bean.subjectName
        val rvList = holder.view.findViewById<RecyclerView>(R.id.rv_list)
        // A new nested adapter is built on each bind, so a recycled holder shows the current
        // subject's classes.
        rvList.adapter = ClassItemInfoAdapter(mContext, bean.classList, object : OnClickListener {
            override fun onClick(index: Int) {
                // Example: a tap on the second class of this subject gives index 1 and forwards
                // bean.classList[1].
                mListener?.onItemClick(bean.classList[index])
            }
        })
    }

    override fun getChildItemViewType(position: Int): Int {
        return if (list.isEmpty()) EMPTY_TYPE else list.size
    }

    inner class ClassInfoViewHolder constructor(val view: View) : RecyclerView.ViewHolder(view) {
        init {
            // Done here rather than in bind, so that rebinding a recycled holder doesn't stack one
            // more decoration each time.
            view.findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(mContext)
            view.findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(RVDecoration(mContext))
        }
    }

}
