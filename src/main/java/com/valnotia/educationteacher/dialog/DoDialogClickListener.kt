package com.valnotia.educationteacher.dialog

/**
 * Receives taps on DefaultDoDialog's two action rows and its cancel row.
 */
interface DoDialogClickListener {
    fun onTitle1Click()
    fun onTitle2Click()
    fun onCancel()
}
