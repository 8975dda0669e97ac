/*
 * Shows a dialog with a grid of share targets and passes the chosen one to a listener. newInstance
 * stores the list, title and class code in the fragment arguments, and convertView reads them back
 * to fill the title and build a four-column ShareDialogAdapter. A tap on an item takes the item's
 * shareUrl, adds "/" and the class code, and sends the result to onShare. Set the listener with
 * setOnShareClickListener; while it is null, item taps and the cancel button do nothing.
 */
package com.valnotia.educationteacher.dialog

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.mvp.model.bean.ShareUrlBean
import com.valnotia.educationteacher.ui.listener.OnClickListener

import java.io.Serializable

class ShareDialog : BaseNiceDialog() {

    /**
     * Stays null until setOnShareClickListener is called, and every callback is made through ?. on
     * it.
     */
    private var mListener: ShareDialogListener? = null
    private var mAdapter: ShareDialogAdapter? = null


    companion object {
        fun newInstance(
            shareList: List<ShareUrlBean>,
            title: String, classCode: String
        ): ShareDialog {
            val args = Bundle()
            // The cast throws ClassCastException if the runtime list class is not Serializable; an
            // ArrayList passes.
            args.putSerializable("data", shareList as Serializable)
            args.putString("title", title)
            args.putString("classCode", classCode)
            val fragment = ShareDialog()
            fragment.setMargin(0)
            fragment.setOutCancel(true)
            fragment.setShowBottom(true)
            fragment.arguments = args
            return fragment
        }

    }


    fun setOnShareClickListener(listener: ShareDialogListener) {
        this.mListener = listener
    }


    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        val btnCancel = holder.getView<View>(R.id.tv_cancel)
        val rv = holder.getView<RecyclerView>(R.id.rv)
        val arguments = arguments
        val list: MutableList<ShareUrlBean>
        if (arguments != null) {
            val classCode = arguments.getString("classCode")
            // This is the same list the adapter shows, so an adapter position indexes straight
            // into it.
            list = arguments.getSerializable("data") as MutableList<ShareUrlBean>
            // A null or empty title argument falls back to the fixed default text.
            tvTitle.text =
                if (TextUtils.isEmpty(arguments.getString("title"))) "分享给他人" else arguments.getString(
                    "title"
                )  //设置title
            mAdapter = ShareDialogAdapter(
                context!!,
                list,
                object : OnClickListener {
                    override fun onClick(position: Int) {
                        // For example, shareUrl "abc" with classCode "A12" gives "abc/A12".
                        mListener?.onShare(position, list[position].shareUrl + "/" + classCode)
                    }
                })
            rv.adapter = mAdapter
            // Four items per row; a fifth item starts a second row.
            rv.layoutManager = GridLayoutManager(context, 4)
        }
        //取消按钮的点击事件
        btnCancel.setOnClickListener { mListener?.onCancel() }

    }

    override fun intLayoutId(): Int {
        return R.layout.dialog_share
    }
}
