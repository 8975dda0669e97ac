/*
 * Builds the ImageView for one position when NineGridView asks. count is read live from the URL
 * list, and each view crops its picture to fill the square cell.
 */
package com.valnotia.educationteacher.widget.imagewatcher

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

/**
 * Supplies a NineGridView's pictures: one ImageView per URL, loaded by Glide with the given options.
 */
class NineImageAdapter(
    private val context: Context,
    private val requestOptions: RequestOptions,
    private val transitionOptions: DrawableTransitionOptions,
    private val urls: List<String>
) {
    val count: Int
        get() = urls.size

    fun createImageView(position: Int): ImageView {
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        // Glide is tied to the given context, so each load follows that context's lifecycle.
        Glide.with(context).load(urls[position]).apply(requestOptions).transition(transitionOptions).into(image)
        return image
    }
}
