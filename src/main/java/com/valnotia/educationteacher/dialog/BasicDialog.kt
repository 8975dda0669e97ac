/*
 * A two-button confirm dialog whose title and button labels come from the arguments Bundle built
 * by newInstance. Taps on the buttons go to an InputDialogClickListener.
 */
package com.valnotia.educationteacher.dialog

import android.os.Bundle
import android.widget.TextView
import com.valnotia.educationteacher.R

/**
 * 选择性弹出框
 */
class BasicDialog : BaseNiceDialog() {



    private var mListener: InputDialogClickListener? = null

    override fun intLayoutId(): Int {
        return R.layout.dialog_default_show
    }

    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
        val tvTitle = holder.getView(R.id.tv_dialog_title) as TextView
        val tvLeft = holder.getView(R.id.tv_left) as TextView
        val tvRight = holder.getView(R.id.tv_right) as TextView

        // Without arguments, the texts and click handlers are left unset.
        arguments?.let {
            tvTitle.text = it.getString("title")
            tvLeft.text = it.getString("cancel")
            tvRight.text = it.getString("ok")
            // The listener is read at tap time, so it may be set after showing; if none is set,
            // taps do nothing. Neither button dismisses the dialog here.
            tvLeft.setOnClickListener { mListener?.onCancel() }
            // There is no input field, so onOk always receives an empty string.
            tvRight.setOnClickListener { mListener?.onOk("") }
        }
    }

    fun setDialogListener(listener: InputDialogClickListener) {
        this.mListener = listener
    }

    companion object {
        fun newInstance(title: String, cancel: String = "取消", ok: String = "确定"): BasicDialog {
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("cancel", cancel)
            bundle.putString("ok", ok)

            val dialog = BasicDialog()
            // Margin 60 with the default width 0 makes the dialog the screen width minus 60
            // converted on each side.
            dialog.setMargin(60)
            dialog.setOutCancel(true)
            dialog.arguments = bundle
            return dialog
        }
    }

}
