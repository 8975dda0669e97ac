/*
 * Shows the picked photos as a grid of square thumbnails with a trailing "add" cell, holding up to
 * nine photos. Every cell uses the same layout, and onBindViewHolder tells photo cells from the
 * add cell by comparing the position with the list size. Clicks on a photo, on its delete icon or
 * on the add cell are only reported to the PhotoAdapterListener. The adapter never changes the
 * list itself.
 */
package com.valnotia.educationteacher.ui.activity.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.utils.DisplayUtils
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.item_career_send_photo.view.*

import java.io.File

class CareerSendPhotoAdapter(val context: Context,val list: List<LocalMedia>,val mListener: PhotoAdapterListener) :RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_career_send_photo, parent, false)
        return PhotoViewHolder(view)
    }

    // One extra cell for the "add photo" button while fewer than 9 photos are picked
    override fun getItemCount(): Int {
        return when {
            // For example, 3 photos give 4 cells, the last one being the add button; once there
            // are 9 photos the add cell is gone.
            list.size < 9 -> list.size + 1
            else -> list.size
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val targetHolder = viewHolder as PhotoViewHolder

        // Both branches set visibility, scale type, background and the photo click listener,
        // because a recycled cell may have been either kind before.
        when (position < list.size) {
            true -> {
                val media = list[position]
                Glide.with(context).load(File(media.path)).into(targetHolder.view.iv_photo)
                targetHolder.view.iv_delete.visibility = View.VISIBLE

                targetHolder.view.iv_delete.setOnClickListener { mListener.onItemDelete(position) }
                targetHolder.view.iv_photo.setOnClickListener { mListener.onItemClick(position) }

                targetHolder.view.iv_photo.scaleType = ImageView.ScaleType.CENTER_CROP
                targetHolder.view.iv_photo.background = null
            }
            else -> {
                targetHolder.view.iv_photo.setImageResource(R.drawable.ic_photo_add)
                targetHolder.view.iv_delete.visibility = View.GONE
                targetHolder.view.iv_photo.scaleType = ImageView.ScaleType.CENTER_INSIDE
                targetHolder.view.iv_photo.setOnClickListener { mListener.onAddPhoto() }
                targetHolder.view.iv_photo.background = context.resources.getDrawable(R.drawable.shape_bg_grey_r3)
            }
        }
    }

    inner class PhotoViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        init {
            // Square cells, three per row
            val screenWidth = DisplayUtils.getScreenWidth()
            // Each cell is a third of the screen width minus dip2px(20). With a screen width of
            // 1080 and dip2px(20) returning 60, the side is 360 - 60 = 300 px. The !! throws if
            // either helper returns null.
            var realWidth = screenWidth!! / 3 - DisplayUtils.dip2px(20)!! / 1f
            var params = view.iv_photo.layoutParams
            params.width = realWidth.toInt()
            params.height = params.width
            view.iv_photo.layoutParams = params
        }
    }
}
