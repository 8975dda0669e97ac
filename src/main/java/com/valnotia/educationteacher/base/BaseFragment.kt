/*
 * Base class for fragments with the same permission handling, toast helpers and single reusable
 * ProgressDialog as the activity base. Permission results are forwarded to EasyPermissions, which
 * calls back into the granted and denied handlers. Loading dialogs are only created and shown
 * while the fragment is visible.
 */
package com.valnotia.educationteacher.base

import android.content.Intent
import android.support.v4.app.Fragment
import com.valnotia.educationteacher.dialog.ProgressDialog
import com.valnotia.educationteacher.utils.ToastUtils
import com.orhanobut.logger.Logger
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

open class BaseFragment : Fragment(), EasyPermissions.PermissionCallbacks {
    private var mDialog: ProgressDialog? = null
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing this fragment as the callback makes EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        Logger.i("获取成功的权限" + perms)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        val sb: StringBuffer = StringBuffer()
        for (p in perms) {
            sb.append(p)
            sb.append("\n")
        }
        // Removes the newline appended after the last permission name.
        sb.replace(sb.length - 1, sb.length, "")
        // The toast and settings dialog appear only when a permission was denied with
        // don't-ask-again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            ToastUtils.showToast("已拒绝权限" + sb + "并不再询问")
            //权限已被永久拒绝，引导用户去设置中打开
            AppSettingsDialog.Builder(this)
                    .setRationale("此功能需要" + sb + "权限，否则无法正常使用，是否打开设置")
                    .setPositiveButton("好")
                    .setNegativeButton("不行")
                    .build().show();
        }
    }

    fun <T> startActivity(clazz: Class<T>) {
        val intent = Intent()
        intent.setClass(activity, clazz)
        startActivity(intent)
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


    private fun initDialog() {
        if (null == mDialog) {
            // requireActivity throws IllegalStateException when the fragment is not attached, so
            // the dialog is created only from an attached fragment.
            mDialog = ProgressDialog(requireActivity())
        }
    }

    protected fun showLoadingDialog(content: String) {
        // isVisible requires the fragment to be added, not hidden and attached to a window;
        // otherwise the request is dropped.
        if(isVisible){
            initDialog()
            if (mDialog != null) {
                if (!mDialog!!.isShowing) {
                    mDialog?.setContent(content)
                    mDialog?.show()
                }
            }
        }
    }

    protected fun showLoadingDialog() {
        showLoadingDialog(DIALOG_DEFAULT_CONTENT)
    }

    protected fun hideLoadingDialog() {
        mDialog?.dismiss()
    }

    companion object {

        val DIALOG_DEFAULT_CONTENT = "正在加载..."
    }
}
