/*
 * One shared LinkMovementMethod for text views that hold ClickableSpans. It works out where a
 * touch lands and passes the touch on only when a clickable span is under it.
 */
package com.valnotia.educationteacher.widget.imagewatcher

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Lets the clickable spans of a text (topic links, likers' names) take taps. A tap beside them
 * leaves no selection behind.
 */
class TextMovementMethod : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val layout = widget.layout ?: return false
        // Converts the touch to layout coordinates by removing the padding and adding the scroll.
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
        // Returning false lets the view's own click and long-press handling see touches that fall
        // outside the spans.
        if (buffer.getSpans(offset, offset, ClickableSpan::class.java).isEmpty()) {
            Selection.removeSelection(buffer)
            return false
        }
        return super.onTouchEvent(widget, buffer, event)
    }

    companion object {
        private val sInstance by lazy { TextMovementMethod() }

        fun getInstance(): MovementMethod = sInstance
    }
}
