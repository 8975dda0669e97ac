/*
 * Callbacks ShareDialog fires for a chosen share target or cancel.
 */
package com.valnotia.educationteacher.dialog

interface ShareDialogListener {

    fun onShare(position: Int, shareUrl: String)

    fun onCancel()

}
