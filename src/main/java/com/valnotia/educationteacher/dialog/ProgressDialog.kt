/*
 * A modal loading dialog. The layout is set in init, so setContent can find its text view at any
 * time after construction. A tap outside the dialog does not close it.
 */
package com.valnotia.educationteacher.dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.valnotia.educationteacher.R

/**
 * The loading dialog of BaseActivity and BaseFragment: a spinner with a line of text.
 */
class ProgressDialog(context: Context) : Dialog(context, R.style.NiceDialog) {
    init {
        setContentView(R.layout.dialog_progress)
        setCanceledOnTouchOutside(false)
    }

    fun setContent(content: String) {
        findViewById<TextView>(R.id.tv_progress_content).text = content
    }
}
