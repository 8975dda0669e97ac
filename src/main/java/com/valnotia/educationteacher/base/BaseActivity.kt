/*
 * Base class for activities that registers each instance with AppManager in onCreate and hands it
 * back in onDestroy. It routes runtime-permission results through EasyPermissions into the granted
 * and denied callbacks. It also keeps one lazily created ProgressDialog per activity, which
 * showLoadingDialog and hideLoadingDialog share and onDestroy releases. Subclasses supply
 * themselves through getActivity, which the AppManager calls, the dialog and startActivity use.
 */
package com.valnotia.educationteacher.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.valnotia.educationteacher.dialog.ProgressDialog
import com.valnotia.educationteacher.utils.AppManager
import com.valnotia.educationteacher.utils.ToastUtils
import com.orhanobut.logger.Logger
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

abstract class BaseActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks {
    /**
     * Created on the first showLoadingDialog and reused afterwards; set back to null only in
     * onDestroy.
     */
    private var mDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addActivity(getActivity())
    }

    private fun addActivity(activity: AppCompatActivity) {
        AppManager.getAppManager().addAppCompatActivity(activity)
    }

    protected fun finishActivity(activity: AppCompatActivity) {
        AppManager.getAppManager().finishAppCompatActivity(activity)
    }


    protected fun finishActivity(clazz: Class<Any>) {
        AppManager.getAppManager().finishAppCompatActivity(clazz)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is dismissed before the activity goes away so it does not outlive the window
        // it was shown in.
        mDialog?.dismiss()
        mDialog = null
        AppManager.getAppManager().finishAppCompatActivity(getActivity())
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        val sb: StringBuilder = StringBuilder()
        for (i in perms) {
            sb.append(i)
            sb.append("\n")
        }
        // Removes the last character, the newline after the final permission, so two names A and B
        // end up as A, newline, B.
        sb.replace(sb.length - 1, sb.length, "")
        // A toast and the system settings dialog appear only when the user chose not to be asked
        // again; an ordinary denial leaves the UI unchanged.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            ToastUtils.showToast("已拒绝权限" + sb + "并不再询问")
            //权限已被永久拒绝，引导用户去设置中打开
            AppSettingsDialog.Builder(this)
                    .setRationale("此功能需要" + sb + "权限，否则无法正常使用，是否打开设置")
                    .setPositiveButton("好")
                    .setNegativeButton("不行")
                    .build().show()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        Logger.i("获取成功的权限" + perms);
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding to EasyPermissions with this activity as the callback is what triggers
        // onPermissionsGranted and onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Implemented by subclasses to return the activity itself; used for AppManager registration,
     * the progress dialog and the intents built by startActivity.
     */
    protected abstract fun getActivity(): AppCompatActivity
    /**
     * 打开输入框
     *
     * @param mEditText
     * @param mContext
     */
    protected fun openKeyBord(mEditText: EditText, mContext: Context) {
        val imm: InputMethodManager = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(mEditText, InputMethodManager.RESULT_SHOWN)
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    /**
     * 关闭输入框
     *
     * @param mEditText
     * @param mContext
     */
    protected fun closeKeyBord(mEditText: EditText, mContext: Context) {
        val imm: InputMethodManager = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard attached to the edit text's window; the context only supplies the
        // InputMethodManager.
        imm.hideSoftInputFromWindow(mEditText.windowToken, 0)
    }

    protected fun <T> startActivity(clazz: Class<T>) {
        startActivity(Intent(getActivity(), clazz))
    }

    fun showToast(content: String) {
        ToastUtils.showToast(content)
    }

    protected fun showToast(content: Char) {
        showToast(content.toString())
    }

    protected fun showToast(content: Int) {
        ToastUtils.showToast(content)
    }

    private fun showSnackBar(content: String) {
        try {
            Snackbar.make(findViewById(android.R.id.content), content, Snackbar.LENGTH_SHORT).show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun initDialog() {
        if (mDialog == null) {
            mDialog = ProgressDialog(getActivity());
        }
    }

    protected fun showLoadingDialog(content: String) {
        // Checks isDestroyed so that no dialog is created or shown for an activity that has
        // already been destroyed.
        if (!isDestroyed) {
            initDialog()
            if (!isDestroyed) {
                initDialog()
                if (mDialog != null) {
                    // If the dialog is already visible the call is ignored, so new content text is
                    // not applied until the dialog is shown again.
                    if (!mDialog!!.isShowing) {
                        mDialog?.setContent(content)
                        mDialog?.show()
                    }
                }
            }
        }
    }


    protected fun showLoadingDialog() {
        showLoadingDialog(DIALOG_DEFAULT_CONTENT)
    }

    protected fun hideLoadingDialog() {
        // Only dismisses; the instance stays, so the next showLoadingDialog reuses it.
        mDialog?.dismiss()
    }

    companion object {
        const val DIALOG_DEFAULT_CONTENT = "正在加载..."
    }
}
