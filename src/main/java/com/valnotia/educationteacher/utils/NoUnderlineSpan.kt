/*
 * Renders spanned text without an underline.
 */
package com.valnotia.educationteacher.utils

import android.text.TextPaint
import android.text.style.UnderlineSpan

class NoUnderlineSpan: UnderlineSpan() {

    override fun updateDrawState(ds: TextPaint?) {
        super.updateDrawState(ds)
        // Set after super, which turns underlining on, so this flag wins.
        ds?.isUnderlineText = false
    }

}
