/*
 * Lets a RecyclerView adapter show a single placeholder row when it has no data, instead of an
 * empty list. Subclasses supply the count, view type, holder creation and binding through the
 * child hooks. getItemCount reports one row when the child count is zero. getItemViewType passes
 * EMPTY_TYPE through only when the child hook returns it, and turns any other child type into the
 * default type 0. The placeholder row inflates view_data_error and is filled from the image id,
 * remark, title and optional listener given to the constructor.
 */
package com.valnotia.educationteacher.base

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.valnotia.educationteacher.R

abstract class BaseRecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected var mEmptyImageId: Int = 0

    protected var mDoTitle: String? = null

    protected lateinit var mContext: Context

    protected lateinit var mInflater: LayoutInflater

    protected var mOnEmptyViewClickListener: OnEmptyViewClickListener? = null

    protected lateinit var mEmptyContent:String

    companion object {
        /**
         * Reserved view type for the placeholder row, so child view types must never use
         * Integer.MAX_VALUE themselves.
         */
        internal val EMPTY_TYPE = Integer.MAX_VALUE
    }

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, emptyContent: String?) : this(context, emptyContent, 0)

    /**
     * Each shorter constructor delegates down to the five-argument one, with a null title, an
     * image id of 0 and no listener.
     */
    constructor(context: Context, emptyContent:String?,emptyImageId: Int) : this(context, emptyContent,null,emptyImageId,null)

    constructor(context: Context, emptyContent:String?, dotitle: String?, emptyImageId: Int, onEmptyListener: OnEmptyViewClickListener?) {
        // Stores the application context rather than the one passed in, and the inflater is built
        // from it.
        mContext = context.applicationContext
        mInflater = LayoutInflater.from(mContext)
        mEmptyImageId = emptyImageId
        mDoTitle = dotitle
        // A null content falls back to the default text, so mEmptyContent is never null and the
        // check in binding only skips an explicitly empty string.
        mEmptyContent = emptyContent ?: "暂无数据"
        mOnEmptyViewClickListener = onEmptyListener

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            EMPTY_TYPE -> {
                val itemView = mInflater.inflate(R.layout.view_data_error, parent, false)
                holder = EmptyViewHolder(itemView)
            }
            else -> holder = onCreateChildViewHolder(parent, viewType)
        }
        return holder
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        when (viewType) {
            EMPTY_TYPE -> {
                // An id of 0 means no image was given, so the layout's own image stays.
                if (mEmptyImageId != 0) {
                    viewHolder.itemView.findViewById<ImageView>(R.id.dv_error_image).setImageResource(mEmptyImageId)
                }
                if (!TextUtils.isEmpty(mEmptyContent)) {
                    viewHolder.itemView.findViewById<TextView>(R.id.tv_error_remark).text = mEmptyContent
                }
                if (!mDoTitle.isNullOrEmpty()) {
                    viewHolder.itemView.findViewById<TextView>(R.id.tv_error_title).text = mDoTitle
                }
                // With a listener, the action button is shown and wired to it; without one, the
                // button is hidden so no dead button appears.
                mOnEmptyViewClickListener?.let{
                    viewHolder.itemView.findViewById<TextView>(R.id.tv_error_next).visibility = View.VISIBLE
                    viewHolder.itemView.findViewById<TextView>(R.id.tv_error_next).setOnClickListener { v -> mOnEmptyViewClickListener!!.onButtonClick() }

                }?:let{
                    viewHolder.itemView.findViewById<TextView>(R.id.tv_error_next).visibility = View.GONE
                }


            }
            else -> onChildBindViewHolder(viewHolder, position)
        }
    }

    override fun getItemCount(): Int {
        val count = getChildItemCount()
        // With 0 children this still reports 1 row for the placeholder; with 5 children it reports
        // 5, so the subclass must return EMPTY_TYPE for position 0 whenever its count is zero.
        return if (count == 0) 1 else count
    }

    override fun getItemViewType(position: Int): Int {
        val type = getChildItemViewType(position)
        // Any child type other than EMPTY_TYPE collapses to the base default of 0, so
        // onCreateChildViewHolder sees only 0 as its viewType.
        return if (type == EMPTY_TYPE) EMPTY_TYPE else super.getItemViewType(position)
    }

    protected abstract fun getChildItemViewType(position: Int): Int

    abstract fun getChildItemCount(): Int

    protected abstract fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    protected abstract fun onChildBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int)

    internal inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnEmptyViewClickListener {
        fun onButtonClick()
    }
}
