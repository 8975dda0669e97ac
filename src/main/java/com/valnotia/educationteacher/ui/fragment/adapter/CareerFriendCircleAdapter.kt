/*
 * Binds each career circle post in `list` to an inflated item view: category label, author avatar
 * and name, text with tappable topics, a nine-image grid, post time, and praise and comment
 * counts. The base adapter drives the work through getChildItemCount, onCreateChildViewHolder and
 * onChildBindViewHolder, and every bind looks its views up again with findViewById on the holder's
 * root view. Image taps open iwHelper's viewer, and topic taps start CareerTopicDetailsActivity.
 * Item, menu, comment and praise taps go by row position to the listener given to
 * setOnCircleClickListener.
 */
package com.valnotia.educationteacher.ui.fragment.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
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
import com.valnotia.educationteacher.widget.imagewatcher.NineGridView
import com.valnotia.educationteacher.widget.imagewatcher.NineImageAdapter
import com.valnotia.educationteacher.widget.imagewatcher.TextMovementMethod
import java.util.ArrayList
import java.util.Random

/**
 * iwHelper is one viewer shared by every row, and list is a var so that setData can replace it.
 */
class CareerFriendCircleAdapter(context: Context, val iwHelper: ImageWatcherHelper, var list : List<PageInfoResponse.MessageInfo>)
    : BaseRecyclerViewAdapter(context){

    /**
     * Stays null until setOnCircleClickListener is called, so taps before then do nothing because
     * of the safe calls below.
     */
    private var mListener:CircleClickListener? = null

    fun setOnCircleClickListener( listener: CircleClickListener) {
        this.mListener = listener
    }

    /**
     * Only the reference is swapped, and nothing in this method asks the view to redraw.
     */
    fun setData( list: List<PageInfoResponse.MessageInfo>) {
        this.list = list
    }

    override fun getChildItemCount(): Int {
        return list.size
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater.inflate(R.layout.item_career_circle, parent, false)
        return HomeCircleHolder(view)
    }

    /**
     * These lazy options are built on the first bind and then shared by every NineImageAdapter
     * created in onChildBindViewHolder.
     */
    private val mRequestOptions   by lazy { RequestOptions().centerCrop() }

    private val mGrowType by lazy {
        CareerUtils.careerTypes
    }
    private val mDrawableTransitionOptions  by lazy {
        DrawableTransitionOptions.withCrossFade()
    }

    override fun onChildBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as HomeCircleHolder
        val info = list[position]
        val imgList = ArrayList<String>()
        // toInt throws NumberFormatException on a non-numeric growType. For example, "3" selects
        // index 2, while "0" stays at 0, so 0 and 1 both show the first label.
        val growType = info.growType.toInt()
        val type:TextView = holder.view.findViewById(R.id.tv_circle_type)
        // growType is 1-based, the type list is 0-based
        type.text = mGrowType[if(growType>0) growType-1 else growType]
        // A fresh URL list is built on every bind, and the grid's click listener captures this
        // same list, so the viewer opens at the tapped index of this post's images.
        for (image in info.contentImagList) {
            imgList.add(image.url)
        }
        val ngvPicture: NineGridView = holder.view.findViewById(R.id.ngv_picture)
        // Assigning a new adapter on each bind replaces whatever images a recycled holder showed
        // before.
        ngvPicture.adapter = NineImageAdapter(mContext,
                mRequestOptions,
                mDrawableTransitionOptions,
                imgList)

        ngvPicture.onImageClickListener = object :NineGridView.OnImageClickListener{
            override fun onImageClick(position: Int, view: View) {
                iwHelper.showString(imgList,position)
            }

        }


        val headView:ImageView = holder.view.findViewById(R.id.iv_user_header)
        // A null avatar path is passed on as an empty string.
        headView.loadRoundImage(mContext, info.headPortrait?:"")
        val circleName:TextView = holder.view.findViewById(R.id.tv_user_name)
        circleName.text = info.postName


        // With topics, the movement method lets the topic spans built by SpannedUtils receive
        // taps. Without topics, the content is set as plain text.
        if(info.topicList.isNotEmpty()){
            val tvCircleContent: TextView = holder.view.findViewById(R.id.tv_circle_content)
            tvCircleContent.movementMethod = TextMovementMethod.getInstance()
            tvCircleContent.text= SpannedUtils.setContentWithTopic(info.content,info.topicList,object :ClickListener{
                override fun onClick(any: Any) {
                    val intent = Intent(mContext,CareerTopicDetailsActivity::class.java)
                    intent.putExtra("topic", any.toString())
                    // mContext is the application context, which starts an activity only in a new task
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    mContext.startActivity(intent)
                }
            })
        }else{
            val circleContent:TextView = holder.view.findViewById(R.id.tv_circle_content)
            circleContent.text = info.content
        }

        val circleTime:TextView = holder.view.findViewById(R.id.tv_circle_time)
        circleTime.text = info.postTime
        val circlePraiseCount:TextView = holder.view.findViewById(R.id.tv_circle_praise_count)
        circlePraiseCount.text = info.heartNumber
        val circleCommentCount:TextView = holder.view.findViewById(R.id.tv_circle_comment_count)
        circleCommentCount.text = info.replyNumber

        val ivOtherDo:ImageView = holder.view.findViewById(R.id.iv_other_do)
        // Each lambda captures the position of this bind and is set again on every bind, so a
        // recycled holder reports the row it currently shows.
        ivOtherDo.setOnClickListener {
            mListener?.onOpenDialog(position)
        }

        holder.view.setOnClickListener {
            mListener?.onItemClick(position)
        }

        circleCommentCount.setOnClickListener {
            mListener?.sendComment(position)
        }

        circlePraiseCount.setOnClickListener {
            mListener?.doFabulous(position)
        }

    }
    private val array = mutableListOf(
        "http://www.zhlzw.com/UploadFiles/Article_UploadFiles/201204/20120412123916285.jpg",
        "http://www.zhlzw.com/UploadFiles/Article_UploadFiles/201210/20121006203300515.jpg",
        "http://pic.58pic.com/58pic/15/36/00/75j58PICFhA_1024.jpg",
        "http://www.zhlzw.com/UploadFiles/Article_UploadFiles/201210/2012102917585160.jpg",
        "http://img06.tooopen.com/images/20161010/tooopen_sy_181159738255.jpg",
        "http://pic3.16pic.com/00/16/45/16pic_1645919_b.jpg",
        "http://img.tupianzj.com/uploads/allimg/160812/9-160Q2215I3.jpg",
        "http://pic1.16pic.com/00/16/46/16pic_1646589_b.jpg",
        "http://www.zhlzw.com/UploadFiles/Article_UploadFiles/201210/20121006154614772.jpg")

    private fun createImageList(): List<String> {

        // corrs starts in 1..9 and is raised to at least 2. The loop then removes 10 - corrs
        // entries from the front of the nine-entry array, leaving corrs - 1 entries. For example,
        // corrs 2 leaves 1 entry and corrs 9 leaves 8.
        var corrs = Random().nextInt(9) + 1

        if (corrs < 2) {
            corrs = 2
        }
        val imageList = ArrayList<String>()
        imageList.addAll(array)
        val size = 9 - corrs
        for (i in 0..size) {
            imageList.removeAt(0)
        }
        return imageList
    }

    /**
     * EMPTY_TYPE is returned only for an empty list. Otherwise every position gets the same type,
     * equal to the current row count.
     */
    override fun getChildItemViewType(position: Int): Int {
        return if (list.isEmpty()) {
            EMPTY_TYPE
        } else list.size

    }

    /**
     * The holder keeps only the root view, and the child views are found again on each bind.
     */
    inner class HomeCircleHolder(val view: View) : RecyclerView.ViewHolder(view)

}
