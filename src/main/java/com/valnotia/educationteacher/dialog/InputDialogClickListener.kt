package com.valnotia.educationteacher.dialog

/**
 * Receives cancel and confirm taps; onOk gets the entered text or an empty string.
 */
interface InputDialogClickListener {
    fun onOk(content: String)
    fun onCancel()
}
