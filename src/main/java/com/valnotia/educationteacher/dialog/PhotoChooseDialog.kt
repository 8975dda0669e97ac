/*
 * Shows a bottom-anchored dialog with album, camera and cancel rows, and passes each tap to the
 * matching PhotoDialogClickListener method. No arguments are read, so nothing can be configured
 * apart from the listener set through setPhotoOpenListener.
 */
package com.valnotia.educationteacher.dialog

import android.os.Bundle
import android.view.View
import com.valnotia.educationteacher.R

/**
 * 描述：拍照选择框
 */
class PhotoChooseDialog : BaseNiceDialog() {
    private var mListener: PhotoDialogClickListener? = null

    fun setPhotoOpenListener(listener: PhotoDialogClickListener) {
        mListener = listener
    }

    override fun intLayoutId(): Int {
        return R.layout.dialog_photo_choose
    }

    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
        val photoTv = holder.getView<View>(R.id.tv_album)
        val camera = holder.getView<View>(R.id.tv_camera)
        val cancelTv = holder.getView<View>(R.id.tv_cancel)

        //取消
        cancelTv.setOnClickListener {
            mListener?.onCancel()
        }
        //相册
        photoTv.setOnClickListener { mListener?.onOpenAlbum() }

        //拍照
        camera.setOnClickListener {
            mListener?.onCamera()
        }
    }

    companion object {
        fun newInstance(): PhotoChooseDialog {
            // The bundle stays empty because convertView reads no arguments.
            val bundle = Bundle()
            val dialog = PhotoChooseDialog()
            // Margin 20, outside-tap setting true and bottom placement are the same values that
            // DefaultDoDialog and DoOtherDialog pass.
            dialog.setMargin(20)
            dialog.setOutCancel(true)
            dialog.setShowBottom(true)
            dialog.arguments = bundle
            return dialog
        }
    }
}
