/*
 * Lists homework as cards showing subject, content, creation time, class and an optional picture.
 * It passes the base adapter two Chinese hint texts and a no-homework drawable. Tapping the
 * picture opens it in the ImageWatcherHelper viewer as a one-image list starting at index 0.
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
import com.valnotia.educationteacher.expandfun.loadImage
import com.valnotia.educationteacher.mvp.model.bean.TeacherHomeworkResponse
import com.valnotia.educationteacher.widget.imagewatcher.ImageWatcherHelper

class HomeWorkListAdapter(val context: Context,
                          val list: List<TeacherHomeworkResponse.Homework>,
                          private val iwHelper: ImageWatcherHelper): BaseRecyclerViewAdapter(context,"点击发布作业，即可发布作业",
                "还没有作业",R.drawable.ic_no_homework,
                null) {


    override fun getChildItemCount()=list.size

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater.inflate(R.layout.item_homework_list, parent, false)
        return NormalViewHolder(view)
    }

    override fun onChildBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as NormalViewHolder
        val bean = list[position]
        holder.view.run {
            findViewById<TextView>(R.id.tv_homework_subject).text = bean.subjectName + "作业"
            findViewById<TextView>(R.id.tv_homework_content).text = bean.taskInfo
            findViewById<TextView>(R.id.tv_homework_time).text = bean.createTime
            findViewById<TextView>(R.id.tv_homework_class).text = "班级：${bean.className}"

            // isNullOrEmpty covers both null and "", hiding the image view without loading
            // anything. In the other branch the elvis only satisfies the nullable type, since null
            // is already excluded.
            if (bean.img.isNullOrEmpty()) {
                findViewById<ImageView>(R.id.iv_homework).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.iv_homework).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_homework).loadImage(mContext, bean.img ?: "")
            }
            // The listener is set on every row, but a GONE view takes no taps, so only rows with a
            // picture open the viewer.
            findViewById<ImageView>(R.id.iv_homework).setOnClickListener {
                // The viewer gets a single-element list holding this row's picture and starts at
                // its first entry.
                iwHelper.showString(mutableListOf(bean.img),0)
            }
        }
    }

    /**
     * An empty list yields EMPTY_TYPE. Otherwise every row's type is the list size, e.g. 5
     * homework items give type 5 each, and the view holder is made the same way regardless.
     */
    override fun getChildItemViewType(position: Int)=if(list.isEmpty()) EMPTY_TYPE else list.size
    inner class NormalViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
