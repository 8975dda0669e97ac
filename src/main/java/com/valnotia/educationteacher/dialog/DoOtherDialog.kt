/*
 * Shows a bottom-anchored dialog on the same dialog_do_other layout as DefaultDoDialog, with a
 * single action row and a cancel row. The tv_do_object row is only shown or hidden and never gets
 * a click handler. The tv_report_and_delete row can take a label from the arguments, and tapping
 * it calls onOpenAlbum on the PhotoDialogClickListener.
 */
package com.valnotia.educationteacher.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.valnotia.educationteacher.R

/**
 * 描述：举报删除
 */
class DoOtherDialog : BaseNiceDialog() {
    private var mListener: PhotoDialogClickListener? = null

    fun setPhotoOpenListener(listener: PhotoDialogClickListener) {
        mListener = listener
    }

    override fun intLayoutId(): Int {
        return R.layout.dialog_do_other
    }

    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
        val doObjectTV = holder.getView<TextView>(R.id.tv_report_and_delete)
        val titleTv = holder.getView<TextView>(R.id.tv_do_object)
        val cancelTv = holder.getView<View>(R.id.tv_cancel)
        val arguments = arguments
        if (arguments != null) {
            // The true default applies only when the key is missing; newInstance always stores the
            // flag with a default of false, so the row stays hidden unless the caller passes true.
            val showTitle = arguments.getBoolean("showTitle",true)
            titleTv.visibility = if (showTitle) View.VISIBLE else View.GONE

            val title = arguments.getString("title")
            // A null title leaves the row's text from the layout unchanged.
            title?.let {
                doObjectTV.text = it
            }
        }

        //取消
        cancelTv.setOnClickListener {
            mListener?.onCancel()
        }
        //删除
        doObjectTV.setOnClickListener { mListener?.onOpenAlbum() }
    }

    companion object {
        fun newInstance(title: String? = null,showTitle:Boolean = false): DoOtherDialog {
            val bundle = Bundle()
            bundle.putBoolean("showTitle", showTitle)
            bundle.putString("title", title)
            val dialog = DoOtherDialog()
            dialog.setMargin(20)
            dialog.setOutCancel(true)
            dialog.setShowBottom(true)
            dialog.arguments = bundle
            return dialog
        }
    }
}
