/*
 * Loads images into an ImageView through Glide in four styles: circle-cropped avatars from a URL
 * with a placeholder, circle-cropped images from a local file path, rounded-corner images, and
 * plain loads with an error drawable. Each function builds a RequestOptions and passes it to
 * Glide.with(context).load(...).into(this).
 */
package com.valnotia.educationteacher.expandfun

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.valnotia.educationteacher.R
import java.io.File
import java.util.Random

/**
 * @Des ImaveView扩展
 */

fun ImageView.loadRoundImage(context: Context, url: String?) {
    var newurl = ""
    // A non-empty url gets "?" and a random number from 0 to 999 appended, so repeated loads of
    // the same URL usually get a different cache key. For example, "a.png" may become "a.png?417".
    // A null or empty url stays empty and gets no suffix.
    if (!url.isNullOrEmpty()) {
        val random = Random()
        newurl = url + "?" + random.nextInt(1000)
    }
    val requestOptions = RequestOptions.bitmapTransform(CircleCrop()).override(200, 200)
        .placeholder(R.drawable.ic_header_normal)
    Glide.with(context).load(newurl).apply(requestOptions).into(this)
}

fun ImageView.loadRoundAlbumImage(context: Context, url: String) {
    val requestOptions = RequestOptions.bitmapTransform(CircleCrop()).override(200, 200)
    // The string is wrapped in a File, so it must be a local path, not a network URL.
    Glide.with(context).load(File(url)).apply(requestOptions).into(this)
}


fun ImageView.loadRoundImage(context: Context, url: String, radius: Int) {
    // The corner radius is in pixels, and the image is decoded at a fixed 400x200 size.
    val requestOptions = RequestOptions.bitmapTransform(RoundedCorners(radius))
        .override(400, 200)
    Glide.with(context).load(url).apply(requestOptions).into(this)


}

fun ImageView.loadImage(context: Context, url: String) {
    val requestOptions = RequestOptions.errorOf(R.drawable.ic_image_load_error)
        .placeholder(R.drawable.ic_image_load_error)
    Glide.with(context).load(url).apply(requestOptions).into(this)
}
