/*
 * Checks the change-password form on the attached view, sends MD5 hashes of the old and new
 * passwords through the model, and reports the result back to the view. updatePassword stops at
 * the first empty or mismatched field with a local failure. Otherwise it shows loading and sends
 * the request through doSomething. On success it saves the new hash as the stored login password
 * before hiding loading.
 */
package com.valnotia.educationteacher.mvp.presenter

import android.text.TextUtils
import com.valnotia.educationteacher.application.App
import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.mvp.contract.UserUpdatePasswordActivityContract
import com.valnotia.educationteacher.mvp.model.UserUpdatePasswordActivityModel
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.rx.CConsumer
import com.valnotia.educationteacher.utils.MD5
import com.valnotia.educationteacher.utils.SPUtils

class UserUpdatePasswordActivityPresenter :
    BasePresenter<UserUpdatePasswordActivityContract.View>(),
    UserUpdatePasswordActivityContract.Presenter {

    private val model by lazy { UserUpdatePasswordActivityModel() }
    override fun updatePassword() {
        // With no view attached, mRootView is null and nothing happens; inside run the view is the
        // receiver, so the getters and callbacks are its members.
        mRootView?.run {
            val oldPassword = getOldPassword()
            if (TextUtils.isEmpty(oldPassword)) {
                onUpdatePasswordFailed("1002", "请填写旧密码")
                return
            }
            val newPassword = getNewPassword()
            if (TextUtils.isEmpty(newPassword)) {
                onUpdatePasswordFailed("1002", "请填写新密码")
                return
            }
            val newPasswordAgain = getNewPasswordAgain()
            if (TextUtils.isEmpty(newPasswordAgain)) {
                onUpdatePasswordFailed("1002", "请再次填写新密码")
                return
            }
            // Reached only when all three fields are non-empty, so "abc" against "abd" fails here
            // with "1002" and no request is sent.
            if (newPassword != newPasswordAgain) {
                onUpdatePasswordFailed("1002", "两次密码输入不一致")
                return
            }
            checkViewAttached()
            showLoading()
            // The empty checks above already rejected null, so these !! cannot throw.
            val requestBody = ParamsUtils.getRequestBody(
                mutableMapOf(
                    "oldPassWord" to MD5.md5(oldPassword!!),
                    "password" to MD5.md5(newPassword!!)
                )
            )
            doSomething(
                model.updatePassword(requestBody),
                object : CConsumer<Any>() {
                    override fun onSuccess(response: Any) {
                        // Keep the stored login credentials in sync with the new password
                        App.uInfo?.run {
                            // Saves the same MD5 hash that was sent to the server, under the
                            // current user's mobile; skipped when App.uInfo is null.
                            SPUtils.saveLoginInfo(mobile, MD5.md5(newPassword))
                        }
                        // this@run is the view, because a plain this here would be the CConsumer.
                        with(this@run) {
                            hideLoading()
                            onUpdatePasswordSuccess()
                        }
                    }

                    override fun onFailed(errCode: String, errMsg: String) {
                        with(this@run) {
                            hideLoading()
                            onUpdatePasswordFailed(errCode, errMsg)
                        }
                    }
                }
            )
        }
    }

}
