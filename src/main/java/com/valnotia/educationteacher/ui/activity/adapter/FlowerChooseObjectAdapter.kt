/*
 * Lists students for choosing, each row with name, flower and remind counts, avatar, and a check
 * box bound to the student's isChoose flag. It builds on BaseRecyclerViewAdapter through the
 * getChild hooks and uses its mInflater and mContext. Tapping the row and tapping the check box do
 * different things. The row only reports its position through onItemClick. The check box flips
 * isChoose on the list element, rebinds that row and then calls onCBClick.
 */
package com.valnotia.educationteacher.ui.activity.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseRecyclerViewAdapter
import com.valnotia.educationteacher.expandfun.loadImage
import com.valnotia.educationteacher.mvp.model.bean.FlowerStudentResponse

class FlowerChooseObjectAdapter(val context: Context, val list:List<FlowerStudentResponse.Student>,
                                private val listener: OnChooseListener):BaseRecyclerViewAdapter(context){


    override fun getChildItemCount()=list.size

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view=mInflater.inflate(R.layout.item_flower_choose_object,parent,false)
        return FlowerChooseViewHolder(view)
    }

    override fun onChildBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as FlowerChooseViewHolder
        val bean=list[position]
        holder.view.run {
            findViewById<TextView>(R.id.tv_name).text=bean.studentName
            findViewById<TextView>(R.id.tv_flower_count).text=bean.stars
            findViewById<TextView>(R.id.tv_remind_count).text=bean.reminds
            findViewById<ImageView>(R.id.iv_header).loadImage(mContext,bean.headPortrait?:"")
            findViewById<CheckBox>(R.id.cb_item).isChecked=bean.isChoose
            findViewById<ConstraintLayout>(R.id.ll_item).setOnClickListener{
                listener.onItemClick(position)
            }
            findViewById<CheckBox>(R.id.cb_item).setOnClickListener{
                // The flag is flipped before the listener fires, so onCBClick sees the new state
                // in the list.
                bean.isChoose=!bean.isChoose
                notifyItemChanged(position)
                listener.onCBClick(position)
            }
        }
    }

    /**
     * EMPTY_TYPE is returned when the list is empty. Otherwise every row gets the list size as its
     * type, e.g. 3 students give type 3 on each row, and onCreateChildViewHolder ignores the type.
     */
    override fun getChildItemViewType(position: Int)=if(list.isEmpty()) EMPTY_TYPE else list.size

    class FlowerChooseViewHolder(val view: View):RecyclerView.ViewHolder(view)
}
