/*
 * Adds only setObject to AppCompatEditText. The inserted object is plain characters under a colour
 * span, so it can be edited or deleted afterwards like any other text.
 */
package com.valnotia.educationteacher.widget.topic

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.utils.RUtils

/**
 * The post editor's text field: setObject writes an object such as "#topic#" at the cursor, in the
 * topic colour, and puts the cursor after it.
 */
class TEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    fun setObject(tObject: TObject) {
        val mark = tObject.objectRule + tObject.objectText + tObject.objectRule
        val editable = text ?: return
        // With no cursor, the object goes at the end.
        val start = if (selectionStart < 0) editable.length else selectionStart
        editable.insert(start, mark)
        // For rule "#" and text "读书" inserted at offset 5, the span covers offsets 5 to 9.
        editable.setSpan(ForegroundColorSpan(RUtils.getColor(R.color.color_blue)), start, start + mark.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        setSelection(start + mark.length)
    }
}
