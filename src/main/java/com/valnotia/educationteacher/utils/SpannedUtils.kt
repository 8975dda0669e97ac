/*
 * Builds styled text in two ways. Pieces are appended to a caller's SpannableStringBuilder, each
 * span covering exactly the piece just appended, or topic marks are found inside existing content
 * and spanned. Colours come from RUtils by resource id, and clicks go through DefaultClickSpan to
 * the caller's ClickListener.
 */
package com.valnotia.educationteacher.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.mvp.model.bean.PageInfoResponse
import com.valnotia.educationteacher.ui.listener.ClickListener

object SpannedUtils {
    fun appendBlackStr(builder: SpannableStringBuilder, text: String?) = appendColorStr(builder, text, R.color.color_text_black)

    fun appendBlueStr(builder: SpannableStringBuilder, text: String?) = appendColorStr(builder, text, R.color.color_blue)

    fun appendGreyStr(builder: SpannableStringBuilder, text: String?) = appendColorStr(builder, text, R.color.color_grey)

    fun appendBlueGreyStr(builder: SpannableStringBuilder, text: String?) = appendColorStr(builder, text, R.color.color_blue_grey)

    /**
     * The span hands the text itself to the listener.
     */
    fun appendClickableSpan(builder: SpannableStringBuilder, text: String, listener: ClickListener) {
        val start = builder.length
        builder.append(text)
        // The span runs from the old length to the new one. For a builder holding "Tom" and text
        // "Ann", it covers offsets 3 to 6.
        builder.setSpan(DefaultClickSpan(text, listener), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Makes each "#topicName#" of the content clickable; the listener gets the topic's name.
     */
    fun setContentWithTopic(content: String, topics: List<PageInfoResponse.MessageInfo.TopicInfo>, listener: ClickListener): CharSequence {
        val builder = SpannableStringBuilder(content)
        for (topic in topics) {
            // Trimming first means a stored name of "#读书#" and a stored name of "读书" both search
            // for "#读书#".
            val name = topic.topicName.trim('#')
            val mark = "#$name#"
            // Offsets found in content stay valid in the builder because nothing is inserted
            // there, only spanned.
            var start = content.indexOf(mark)
            while (start >= 0) {
                builder.setSpan(DefaultClickSpan(name, listener), start, start + mark.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Searching again past the whole mark spans every occurrence without overlap.
                start = content.indexOf(mark, start + mark.length)
            }
        }
        return builder
    }

    private fun appendColorStr(builder: SpannableStringBuilder, text: String?, colorId: Int) {
        // Null or empty text appends nothing and sets no span.
        if (text.isNullOrEmpty()) return
        val start = builder.length
        builder.append(text)
        builder.setSpan(ForegroundColorSpan(RUtils.getColor(colorId)), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
