/*
 * The ImageWatcherHelper.Loader that loads each URL straight into the view with Glide's default
 * options.
 */
package com.valnotia.educationteacher.widget.imagewatcher

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

class GlideSimpleLoader : ImageWatcherHelper.Loader {
    override fun load(context: Context, url: String?, view: ImageView) {
        Glide.with(context).load(url).into(view)
    }
}
