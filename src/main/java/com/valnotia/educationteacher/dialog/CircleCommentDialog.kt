/*
 * A bottom comment box. Its hint is read from the arguments bundle filled by newInstance rather
 * than from a field, so the hint lives with the fragment's arguments. A tap on send reads the
 * EditText and passes the text, which may be empty, to the listener.
 */
package com.valnotia.educationteacher.dialog

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.valnotia.educationteacher.R

/**
 * 描述：成长圈评论、回复输入框. Shown at the bottom; the send button hands the text to the listener,
 * and the caller dismisses the dialog.
 */
class CircleCommentDialog : BaseNiceDialog() {
    private var listener: CircleCommentCommitListener? = null

    fun setListener(listener: CircleCommentCommitListener) {
        this.listener = listener
    }

    override fun intLayoutId(): Int {
        return R.layout.dialog_circle_comment
    }

    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
        val input = holder.getView<EditText>(R.id.et_comment)
        // Arguments are null when the dialog was built without newInstance, and then no hint is
        // shown.
        input.hint = arguments?.getString("hint")
        holder.setOnClickListener(R.id.tv_send, View.OnClickListener {
            // With no listener set the tap does nothing; empty text is passed on unchanged.
            listener?.onCommentCommit(input.text.toString())
        })
    }

    companion object {
        fun newInstance(hint: String): CircleCommentDialog {
            val bundle = Bundle()
            bundle.putString("hint", hint)
            val dialog = CircleCommentDialog()
            dialog.setShowBottom(true)
            dialog.arguments = bundle
            return dialog
        }
    }
}
