/*
 * Shows a dialog with a text field, and passes the entered text to an InputDialogClickListener
 * when it is confirmed. newInstance stores the title, hint and button labels in the arguments
 * bundle, and convertView applies them and wires both buttons. Cancel hides the soft keyboard and
 * then calls onCancel. Confirm rejects empty input with a toast; otherwise it hides the keyboard
 * and calls onOk with the text.
 */
package com.valnotia.educationteacher.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.utils.ToastUtils

/**
 * 描述：输入
 */
class InputDialog : BaseNiceDialog() {
    private var mListener: InputDialogClickListener? = null

    fun setListener(listener: InputDialogClickListener) {
        mListener = listener
    }

    override fun intLayoutId(): Int {
        return R.layout.dialog_input
    }

    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
        val input = holder.getView<EditText>(R.id.et_dialog_input)
        val left = holder.getView<TextView>(R.id.tv_left)
        val right = holder.getView<TextView>(R.id.tv_right)


        val arguments = arguments
        arguments?.let {
            // holder.setText fills the title view directly; no reference to it is kept.
            holder.setText(R.id.tv_dialog_title, it.getString("title"))
            input.hint = it.getString("hint")
            left.text = it.getString("left")
            right.text = it.getString("right")


            //取消
            left.setOnClickListener {
                val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // The keyboard is hidden before the listener is called, so it is already closing
                // by the time the listener acts.
                imm.hideSoftInputFromWindow(input.windowToken, 0) //强制隐藏键盘
                mListener?.onCancel()
            }
            //确认
            right.setOnClickListener {
                val str = input.text.toString()
                // TextUtils.isEmpty treats only a zero-length string as empty, so input made only
                // of spaces still reaches onOk unchanged.
                if (TextUtils.isEmpty(str)) {
                    // The toast text is fixed and does not use the title or hint arguments; the
                    // dialog and keyboard stay open so the user can keep typing.
                    ToastUtils.showToast("请填写学校名称")
                } else {
                    val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(input.windowToken, 0) //强制隐藏键盘
                    mListener?.onOk(str)
                }
            }
        }
    }

    companion object {
        /**
         * Every label is required here, unlike DefaultShowDialog, which has defaults for its
         * button labels.
         */
        fun newInstance(title: String, hint: String, left: String, right: String, isOutCancel: Boolean = true): InputDialog {
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("hint", hint)
            bundle.putString("left", left)
            bundle.putString("right", right)


            val dialog = InputDialog()
            dialog.setMargin(60)
            dialog.setOutCancel(isOutCancel)
            dialog.arguments = bundle
            return dialog
        }
    }
}
