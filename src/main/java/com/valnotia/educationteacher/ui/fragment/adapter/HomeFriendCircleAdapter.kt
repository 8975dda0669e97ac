/*
 * Binds each message of a circle-style feed into an item_home_circle row: category label, author,
 * image grid, text with clickable topics, time, like and comment counts, and up to three replies.
 * Rows are inflated in onCreateChildViewHolder and filled in onChildBindViewHolder, which reads
 * the mutable list that setData swaps out. User actions go to the optional CircleClickListener as
 * the bound row position. Tapped topics open CareerTopicDetailsActivity, and tapped images open in
 * the shared ImageWatcherHelper.
 */
package com.valnotia.educationteacher.ui.fragment.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseRecyclerViewAdapter
import com.valnotia.educationteacher.expandfun.loadRoundImage
import com.valnotia.educationteacher.mvp.model.bean.PageInfoResponse
import com.valnotia.educationteacher.ui.activity.CareerTopicDetailsActivity
import com.valnotia.educationteacher.ui.activity.adapter.CircleClickListener
import com.valnotia.educationteacher.ui.listener.ClickListener
import com.valnotia.educationteacher.utils.CareerUtils
import com.valnotia.educationteacher.utils.SpannedUtils
import com.valnotia.educationteacher.widget.imagewatcher.ImageWatcherHelper
import com.valnotia.educationteacher.widget.imagewatcher.NineImageAdapter
import com.valnotia.educationteacher.widget.imagewatcher.TextMovementMethod
import kotlinx.android.synthetic.main.item_home_circle.view.*

class HomeFriendCircleAdapter(
    val context: Context,
    private val iwHelper: ImageWatcherHelper,
    var list: MutableList<PageInfoResponse.MessageInfo>
) :
    BaseRecyclerViewAdapter(context) {
    inner class HomeCircleHolder(val view: View) : RecyclerView.ViewHolder(view)

    // Built once on first use and passed to every NineImageAdapter this adapter creates, so all
    // grids share one crop and one cross-fade setting.
    private val mRequestOptions: RequestOptions by lazy {
        RequestOptions().centerCrop()
    }
    private val mGrowType: List<String> by lazy {
        CareerUtils.careerTypes
    }
    private val mDrawableTransitionOptions by lazy {
        DrawableTransitionOptions.withCrossFade()
    }

    // Every click handler calls this through ?., so while it is null, taps on rows, counts and
    // comments do nothing.
    private var mListener: CircleClickListener? = null
    fun setOnCircleClickListener(listener: CircleClickListener) {
        mListener = listener
    }

    // Only replaces the reference and triggers no notify call, so the caller must refresh the
    // adapter after swapping data.
    fun setData(list: MutableList<PageInfoResponse.MessageInfo>) {
        this.list = list
    }

    override fun getChildItemCount(): Int {
        return list.size
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return HomeCircleHolder(mInflater.inflate(R.layout.item_home_circle, parent, false))
    }

    override fun onChildBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as HomeCircleHolder
        val bean = list[position]
        // growType values above zero are one-based
        var growTypePosition = bean.growType.toInt()
        // For example, growType "3" becomes index 2 of the career types, while "0" stays at index
        // 0.
        if (growTypePosition > 0) {
            growTypePosition -= 1
        }

        holder.view.tv_circle_type.text = mGrowType[growTypePosition]

        // The same ordered URL list feeds both the grid and the full-screen watcher, so a grid
        // index matches a watcher index.
        val imgList = mutableListOf<String>()
        for (image in bean.contentImagList) {
            imgList.add(image.url)
        }
        holder.view.ngv_picture.setAdapter(
            NineImageAdapter(
                mContext,
                mRequestOptions,
                mDrawableTransitionOptions,
                imgList
            )
        )

        // Opens the watcher on all of this message's images, starting at the tapped one.
        holder.view.ngv_picture.setOnImageClickListener { imageIndex, v -> iwHelper.showString(imgList, imageIndex) }
        holder.view.iv_user_header.loadRoundImage(mContext, bean.headPortrait ?: "")
        holder.view.tv_user_name.text = bean.postName
        // With topics present, the content is rebuilt by SpannedUtils so a topic tap opens the
        // topic details screen, passing the tapped object's toString() as the "topic" extra.
        if (bean.topicList.isNotEmpty()) {
            holder.view.tv_circle_content.movementMethod = TextMovementMethod.getInstance()
            holder.view.tv_circle_content.text = SpannedUtils.setContentWithTopic(bean.content,
                bean.topicList, object : ClickListener {
                    override fun onClick(any: Any) {
                        val intent = Intent(mContext, CareerTopicDetailsActivity::class.java)
                        intent.putExtra("topic", any.toString())
                        context.startActivity(intent)
                    }
                })
        } else {
            holder.view.tv_circle_content.text = bean.content
        }
        holder.view.tv_circle_time.text = bean.postTime
        holder.view.tv_circle_praise_count.text = bean.heartNumber
        // The like count shows as selected only when isParise is exactly "1".
        holder.view.tv_circle_praise_count.isSelected = bean.isParise == "1"
        holder.view.tv_circle_comment_count.text = bean.replyNumber


        // Each handler reports the position captured at this bind, which is the row's index into
        // list.
        holder.view.tv_get_all_comment.setOnClickListener {
            mListener?.onClickAllCommentList(position)
        }
        holder.view.iv_other_do.setOnClickListener {
            mListener?.onOpenDialog(position)
        }
        holder.view.setOnClickListener {
            mListener?.onItemClick(position)
        }
        holder.view.tv_circle_comment_count.setOnClickListener {
            mListener?.sendComment(position)
        }
        holder.view.tv_circle_praise_count.setOnClickListener {
            mListener?.doFabulous(position)
        }

        // Both branches set every visibility, because recycled holders may still carry state from
        // a previous message.
        if (bean.replyList.isEmpty()) {
            holder.view.iv_comment_top.visibility = View.GONE
            holder.view.vc_comment.visibility = View.GONE
            holder.view.tv_get_all_comment.visibility = View.GONE
        } else {
            holder.view.iv_comment_top.visibility = View.VISIBLE
            holder.view.vc_comment.visibility = View.VISIBLE
            // At most the first three replies are rendered inline.
            holder.view.vc_comment.addComments(
                if (bean.replyList.size > 3) bean.replyList.subList(
                    0,
                    3
                ) else bean.replyList, position,
                object : com.valnotia.educationteacher.ui.listener.OnClickListener {
                    override fun onClick(commentPosition: Int) {
                        // The index from vc_comment is used on the full replyList, which matches
                        // because the shown replies are its first entries; it is passed on as a
                        // string with that reply's author name.
                        val comment = bean.replyList[commentPosition]
                        mListener?.replyComment(position, commentPosition.toString(), comment.postName)
                    }
                }
            )
            // For example, two replies hide the "all comments" link, while three or more show it.
            holder.view.tv_get_all_comment.visibility = if (bean.replyList.size < 3) View.GONE else View.VISIBLE
        }
    }

    override fun getChildItemViewType(position: Int): Int {
        // A non-empty list gives every row the same view type, equal to the current item count.
        return if (list.isEmpty()) EMPTY_TYPE else list.size
    }
}
