/*
 * Lists the classes of one grade as multi-choice rows. Each row's title selection and check icon
 * follow the item's own isChoose flag. Tapping a row flips that flag on the list element, rebinds
 * only that row, and passes the index and the new state to the listener.
 */
package com.valnotia.educationteacher.ui.activity.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.mvp.model.bean.SchoolClassResponse

class ChooseClassClassAdapter(val mContext: Context, private val gradeName: String,
                              private val list: List<SchoolClassResponse.GradeInfo.ClassInfo>,
                              private val mListener: OnClassChooseListener):RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view=LayoutInflater.from(mContext).inflate(R.layout.item_class_choose,parent,false)
        return ClassViewHolder(view)
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        val bean=list[index]
        holder.itemView.run {
            findViewById<TextView>(R.id.tv_title).text=bean.className
            findViewById<TextView>(R.id.tv_title).isSelected=bean.isChoose
            findViewById<ImageView>(R.id.iv_choose_identity).visibility=if(bean.isChoose) View.VISIBLE else View.GONE
            setOnClickListener {
                // The choice is stored on the element of the passed-in list itself. It survives
                // view recycling, and the caller reads it from the same list.
                bean.isChoose=!bean.isChoose
                // Only this row's look changes, so rebinding just this position is enough here,
                // unlike a single-choice list.
                notifyItemChanged(index)
                mListener.onClassChoose(index,bean.isChoose)
            }
        }
    }
    override fun getItemCount()=list.size
    inner class ClassViewHolder(view: View):RecyclerView.ViewHolder(view)
}
