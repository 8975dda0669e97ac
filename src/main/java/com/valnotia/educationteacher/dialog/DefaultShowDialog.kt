package com.valnotia.educationteacher.dialog

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.widget.TextView
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.utils.SpannedUtils

class DefaultShowDialog : BaseNiceDialog() {
    private var mListener: InputDialogClickListener? = null

    fun setListener(listener: InputDialogClickListener) {
        mListener = listener
    }

    override fun intLayoutId(): Int {
        return R.layout.dialog_default_show
    }

    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
        val title = holder.getView<TextView>(R.id.tv_dialog_title)
        val left = holder.getView<TextView>(R.id.tv_left)
        val right = holder.getView<TextView>(R.id.tv_right)

        val arguments = arguments
        arguments?.let {
            // The parts are joined with two spaces between them; for example, "Delete", "Tom" and
            // "?" become "Delete  Tom  ?", with only "Tom" going through appendBlueStr.
            val builder = SpannableStringBuilder()
            SpannedUtils.appendBlackStr(builder, it.getString("title1"))
            builder.append("  ")
            SpannedUtils.appendBlueStr(builder, it.getString("title2"))
            builder.append("  ")
            SpannedUtils.appendBlackStr(builder, it.getString("title3"))
            title.text = builder
            left.text = it.getString("left")
            right.text = it.getString("right")


            //取消
            left.setOnClickListener {
                mListener?.onCancel()
            }
            //确认
            right.setOnClickListener { mListener?.onOk("") }
        }
    }

    companion object {
        /**
         * Only the three title parts are required; the button labels default to 取消 and 确认.
         */
        fun newInstance(
            title1: String,
            title2: String,
            title3: String,
            left: String = "取消",
            right: String = "确认",
            isOutCancel: Boolean = true
        ): DefaultShowDialog {
            val bundle = Bundle()
            bundle.putString("title1", title1)
            bundle.putString("title2", title2)
            bundle.putString("title3", title3)
            bundle.putString("left", left)
            bundle.putString("right", right)


            val dialog = DefaultShowDialog()
            dialog.setMargin(60)
            // isOutCancel is passed straight to BaseNiceDialog, so the caller decides the
            // outside-tap setting; the margin of 60 is fixed.
            dialog.setOutCancel(isOutCancel)
            dialog.arguments = bundle
            return dialog
        }
    }
}
