/*
 * A vertical list with one TextView per reply, whose text is the reply's own getSpan(). Every
 * addComments call rebuilds it wholly, so no lines from an earlier list remain.
 */
package com.valnotia.educationteacher.widget.imagewatcher

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.valnotia.educationteacher.mvp.model.bean.PageInfoResponse

/**
 * The comments of a circle post, one line each ("name：text" or "name 回复 name：text"). A tap on a
 * line reports the comment's index in the list given.
 */
class VerticalCommentWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    /**
     * Replaces the lines shown. itemPosition, the post's row in its list, is not needed here: the
     * listener already knows its post.
     */
    fun addComments(list: List<PageInfoResponse.MessageInfo.ReplyInfo>, itemPosition: Int, listener: com.valnotia.educationteacher.ui.listener.OnClickListener) {
        removeAllViews()
        // 4 dp above and below each line, in pixels; at density 2 that is 8 px.
        val padding = (4 * resources.displayMetrics.density).toInt()
        list.forEachIndexed { index, replyInfo ->
            val line = TextView(context)
            line.text = replyInfo.getSpan()
            line.setPadding(0, padding, 0, padding)
            // index is the reply's place in list, captured separately for each line.
            line.setOnClickListener { listener.onClick(index) }
            addView(line)
        }
    }
}
