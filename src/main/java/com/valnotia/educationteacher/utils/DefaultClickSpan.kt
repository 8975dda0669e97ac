/*
 * A clickable text span drawn in a chosen colour without underline. On a tap it briefly greys the
 * TextView highlight and passes its params to a ClickListener.
 */
package com.valnotia.educationteacher.utils

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.ui.listener.ClickListener
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class DefaultClickSpan(val params: Any? = null, val listener: ClickListener? = null, val color:Int = -1):ClickableSpan() {

    override fun updateDrawState(ds: TextPaint?) {
        super.updateDrawState(ds)
        // -1 selects the default blue-grey. Any other value goes to RUtils.getColor in the same
        // way as the R.color ids.
        ds?.color = RUtils.getColor(if (color == -1) R.color.color_blue_grey else color)
        ds?.isUnderlineText = false
    }

    override fun onClick(widget: View?) {
        if (widget!= null){
            if (widget is TextView){
                widget.highlightColor = RUtils.getColor(R.color.color_grey)
                Flowable.timer(200,TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).doOnComplete {
                    widget.highlightColor = RUtils.getColor(R.color.color_transparent)
                }.subscribe()
            }
            // The highlight reset is already scheduled 200 ms ahead. The listener fires only when
            // both params and listener are set.
            if (params!=null && listener!=null)listener.onClick(params)
        }
    }

}
