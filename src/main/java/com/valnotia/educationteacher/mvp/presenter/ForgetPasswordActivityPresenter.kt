/*
 * Handles password reset in two steps: first a verification code is requested for a phone number,
 * then phone, code and new password are submitted. Both steps repeat the same phone check, so a
 * malformed number fails locally and sends nothing. Checks run in a fixed order and stop at the
 * first failure. Each is reported with code 1002 through the same failure callback that server
 * errors use. After a successful reset, saveLoginInfo is called with nulls before the view is
 * told.
 */
package com.valnotia.educationteacher.mvp.presenter

import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.mvp.contract.ForgetPasswordActivityContract
import com.valnotia.educationteacher.mvp.model.ForgetPasswordActivityModel
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.rx.CConsumer
import com.valnotia.educationteacher.utils.MD5
import com.valnotia.educationteacher.utils.SPUtils

class ForgetPasswordActivityPresenter : BasePresenter<ForgetPasswordActivityContract.View>(),
    ForgetPasswordActivityContract.Presenter {
    private val model by lazy { ForgetPasswordActivityModel() }
    override fun forgetPassword() {
        mRootView?.let { v ->
            v.getPhone().let { phone ->
                if (phone.isEmpty()) {
                    // Local checks reuse onForgetPasswordFailed, so the view cannot tell a
                    // validation error from a server error except by code and message.
                    v.onForgetPasswordFailed("1002", "手机号码不能为空")
                } else if (!phone.startsWith("1") || phone.length != 11) {
                    // The number passes only when it is exactly 11 characters long and starts with
                    // 1. Other characters are not checked, so "1" followed by ten letters passes,
                    // while a 10-character number starting with 1 fails.
                    v.onForgetPasswordFailed("1002", "手机号格式不正确")
                } else {
                    v.getCode().let { code ->
                        if (code.isEmpty()) {
                            // The code is only checked for emptiness; its length and form are left
                            // to the server.
                            v.onForgetPasswordFailed("1002", "验证码不能为空")
                        } else {
                            v.getPassword().let { password ->
                                if (password.length !in 6..12) {
                                    // The range is inclusive: a 6- or 12-character password
                                    // passes, while 5 or 13 characters fail.
                                    v.onForgetPasswordFailed("1002", "请输入6-12位密码")
                                } else {
                                    checkViewAttached()
                                    v.showLoading()

                                    // The password goes out as the MD5.md5 digest, not as typed;
                                    // mobile and code are sent unchanged.
                                    doSomething(model.forgetPassword(ParamsUtils.getRequestBody(mutableMapOf(
                                        "mobile" to phone,
                                        "code" to code,
                                        "password" to MD5.md5(password)
                                    ))), object : CConsumer<Any>() {
                                        override fun onSuccess(response: Any) {
                                            // saveLoginInfo(null, null) runs before hideLoading
                                            // and onForgetPasswordSuccess. By the time the view
                                            // reacts, the login info has already been saved as
                                            // null.
                                            SPUtils.saveLoginInfo(null, null)
                                            v.hideLoading()
                                            v.onForgetPasswordSuccess()
                                        }

                                        override fun onFailed(errCode: String, errMsg: String) {
                                            v.hideLoading()
                                            v.onForgetPasswordFailed(errCode, errMsg)
                                        }
                                    })
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests a verification code after the same phone checks as forgetPassword; code and
     * password are not read here.
     */
    override fun getCode() {
        mRootView?.let { v ->
            v.getPhone().let { phone ->
                if (phone.isEmpty()) {
                    v.onGetCodeFailed("1002", "手机号码不能为空")
                } else if (!phone.startsWith("1") || phone.length != 11) {
                    v.onGetCodeFailed("1002", "手机号格式不正确")
                } else {
                    checkViewAttached()
                    v.showLoading()

                    // The request carries the phone and a fixed type "3" and nothing else.
                    doSomething(model.getCode(ParamsUtils.getRequestBody(mutableMapOf("mobile" to phone, "type" to "3"))), object :
                        CConsumer<Any>() {
                        override fun onSuccess(response: Any) {
                            // In both callbacks loading is hidden before the view is told the
                            // outcome.
                            v.hideLoading()
                            v.onGetCodeSuccess()
                        }

                        override fun onFailed(errCode: String, errMsg: String) {
                            v.hideLoading()
                            v.onGetCodeFailed(errCode, errMsg)
                        }
                    })
                }
            }
        }
    }
}
