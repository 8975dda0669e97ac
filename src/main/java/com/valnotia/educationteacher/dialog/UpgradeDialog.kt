/*
 * Shows a confirm dialog with a title, optional content and one or two buttons, and reports the
 * choice through InputDialogClickListener. The isOutCancel argument sets the mode. When it is
 * true, Back and the cancel button both call onCancel. When it is false, the cancel button is
 * hidden, the OK button is widened, and two Back presses within two seconds exit the whole app.
 * convertView stores the mode in mIsOutCancel, and the key listener reads that field each time a
 * key is pressed.
 */
package com.valnotia.educationteacher.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.utils.AppManager
import com.valnotia.educationteacher.utils.DisplayUtils
import com.valnotia.educationteacher.utils.ToastUtils

class UpgradeDialog : BaseNiceDialog() {

    private var mListener: InputDialogClickListener? = null
    /**
     * Time of the last Back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast instead of exiting.
     */
    private var startTime: Long = 0
    /**
     * Copied from the isOutCancel argument in convertView. It chooses how Back behaves.
     */
    private var mIsOutCancel = true

    fun setDialogListener(listener: InputDialogClickListener) {
        this.mListener = listener
    }

    companion object {
        fun newInstance(
            title: String = "提示",
            content: String,
            cancel: String = "取消",
            ok: String = "确定",
            isOutCancel: Boolean = true
        ): UpgradeDialog {
            val args = Bundle()
            args.putString("title", title)
            args.putString("content", content)
            args.putString("cancel", cancel)
            args.putString("ok", ok)
            args.putBoolean("isOutCancel", isOutCancel)
            val fragment = UpgradeDialog()
            fragment.setMargin(60)
            // Dismissing by touching outside is always turned off here, whatever isOutCancel is.
            // That flag only controls Back and the cancel button.
            fragment.setOutCancel(false)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Takes over the Back key for this dialog, so the default cancel behaviour of Back does
        // not run.
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(di: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        if (!mIsOutCancel) {
                            // For example, a press at 10000 ms stores 10000 and shows the toast. A
                            // press at 11500 ms is 1500 ms later, within 2000, so the app exits. A
                            // press at 13000 ms is 3000 ms later, so the timer resets instead.
                            if (System.currentTimeMillis() - startTime <= 2 * 1000) {
                                //退出应用
                                AppManager.getAppManager().AppExit()
                            } else {
                                startTime = System.currentTimeMillis()
                                ToastUtils.showLongCenter("再按一次退出程序")
                            }
                        } else {
                            mListener?.onCancel()
                        }
                        // Only the ACTION_DOWN of Back is consumed. Its ACTION_UP and all other
                        // keys return false and are handled normally.
                        return true
                    }
                }
                return false
            }
        })
    }

    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
        val tvTitle = holder.getView<TextView>(R.id.tv_dialog_title)
        val tvCancel = holder.getView<TextView>(R.id.tv_left)
        val tvOk = holder.getView<TextView>(R.id.tv_right)
        val tvContent = holder.getView<TextView>(R.id.tv_dialog_content)
        val arguments = getArguments()
        if (arguments != null) {
            tvTitle.text = arguments.getString("title")//设置title
            tvCancel.text = arguments.getString("cancel")
            tvOk.text = arguments.getString("ok")
            mIsOutCancel = arguments.getBoolean("isOutCancel")
            if (!mIsOutCancel) {
                tvCancel.visibility = View.GONE
                // This cast needs the OK button's parent in dialog_upgrade to be a LinearLayout;
                // otherwise it throws ClassCastException.
                val params = tvOk.layoutParams as LinearLayout.LayoutParams
                // Fixes the single remaining button at 200dp wide, converted to pixels.
                params.width = DisplayUtils.dip2px(200)!!.toInt()
                tvOk.layoutParams = params
            }
            val content = arguments.getString("content")
            // A null or empty content hides the content view, so the dialog shows only the title
            // and buttons.
            if (content.isNullOrEmpty()) {
                tvContent.visibility = View.GONE
            } else {
                tvContent.visibility = View.VISIBLE
                tvContent.text = content
            }
            //取消按钮的点击事件
            tvCancel.setOnClickListener { mListener?.onCancel() }
            //确定按钮的点击事件
            tvOk.setOnClickListener { mListener?.onOk("") }
        }
    }

    override fun intLayoutId(): Int {
        return R.layout.dialog_upgrade
    }
}
