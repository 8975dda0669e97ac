/*
 * Shows a bottom-anchored dialog with two action rows and a cancel row, using the dialog_do_other
 * layout, and passes each tap to a DoDialogClickListener. newInstance puts the three labels into
 * the arguments bundle, and convertView reads them back when the view is built. The listener is
 * kept only in a field, not in the bundle, so setDialogListener must be called on the instance
 * that is shown.
 */
package com.valnotia.educationteacher.dialog

import android.os.Bundle
import android.widget.TextView
import com.valnotia.educationteacher.R

class DefaultDoDialog : BaseNiceDialog() {
    /**
     * Null until setDialogListener is called; each tap calls it with ?. and does nothing while it
     * is null.
     */
    private var mListener: DoDialogClickListener? = null

    fun setDialogListener(listener: DoDialogClickListener) {
        mListener = listener
    }

    override fun intLayoutId(): Int {
        return R.layout.dialog_do_other
    }

    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
        val title1 = holder.getView<TextView>(R.id.tv_do_object)
        val title2 = holder.getView<TextView>(R.id.tv_report_and_delete)
        val cancel = holder.getView<TextView>(R.id.tv_cancel)

        val arguments = arguments
        // Labels and click handlers are set only inside this block, so a dialog with no arguments
        // shows no labels and ignores taps.
        arguments?.let {
            title1.text = it.getString("title1")
            title2.text = it.getString("title2")
            // Only the cancel label has a fallback here; a missing title1 or title2 leaves that
            // row's text empty.
            val str = it.getString("cancel") ?: "取消"
            cancel.text = str

            //取消
            cancel.setOnClickListener {
                mListener?.onCancel()
            }
            title1.setOnClickListener {
                mListener?.onTitle1Click()
            }
            title2.setOnClickListener {
                mListener?.onTitle2Click()
            }
        }
    }

    companion object {
        /**
         * The cancel default matches the fallback in convertView, so either path shows 取消.
         */
        fun newInstance(title1: String, title2: String, cancel: String = "取消"): DefaultDoDialog {
            val bundle = Bundle()
            bundle.putString("title1", title1)
            bundle.putString("title2", title2)
            bundle.putString("cancel", cancel)

            val dialog = DefaultDoDialog()
            dialog.setMargin(20)
            dialog.setOutCancel(true)
            dialog.setShowBottom(true)
            dialog.arguments = bundle
            return dialog
        }
    }
}
