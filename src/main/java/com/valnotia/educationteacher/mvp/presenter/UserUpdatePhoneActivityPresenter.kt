/*
 * Runs the change-mobile screen in two steps: getCode asks the server to send a verification code
 * to the number in the view, and updateMobile submits that number together with the entered code.
 * Both reject empty fields locally with "1002", show loading around the doSomething request, and
 * notify the view before hiding loading. After a successful change, the new number is written to
 * the saved login info and to App.uInfo.
 */
package com.valnotia.educationteacher.mvp.presenter

import android.text.TextUtils
import com.valnotia.educationteacher.application.App
import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.mvp.contract.UserUpdatePhoneActivityContract
import com.valnotia.educationteacher.mvp.model.UserUpdatePhoneActivityModel
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.rx.CConsumer
import com.valnotia.educationteacher.utils.SPUtils

class UserUpdatePhoneActivityPresenter :
    BasePresenter<UserUpdatePhoneActivityContract.View>(),
    UserUpdatePhoneActivityContract.Presenter {
    private val model by lazy { UserUpdatePhoneActivityModel() }
    override fun getCode() {
        mRootView?.run {
            // Copied into a local so the null check and the !! below act on one value.
            val mobile = mobile
            if (TextUtils.isEmpty(mobile)) {
                onGetCodeFailed("1002", "请输入11位手机号码")
                return
            }
            checkViewAttached()
            showLoading()
            // Only emptiness is checked before the number is sent with the fixed type value "2".
            val requestBody = ParamsUtils.getRequestBody(mutableMapOf("mobile" to mobile!!, "type" to "2"))
            doSomething(
                model.getCode(requestBody),
                object : CConsumer<Any>() {
                    override fun onSuccess(response: Any) {
                        with(this@run) {
                            onGetCodeSuccess()
                            hideLoading()
                        }
                    }

                    override fun onFailed(errCode: String, errMsg: String) {
                        with(this@run) {
                            onGetCodeFailed(errCode, errMsg)
                            hideLoading()
                        }
                    }
                }
            )
        }

    }

    override fun updateMobile() {
        mRootView?.run {
            val mobile = mobile
            if (TextUtils.isEmpty(mobile)) {
                onUpdateMobileFailed("1002", "请输入11位手机号码")
                return
            }
            // Any non-empty code is sent, and the server decides whether it matches.
            val code = code
            if (TextUtils.isEmpty(code)) {
                onUpdateMobileFailed("1002", "请输入正确的验证码")
                return
            }
            checkViewAttached()
            showLoading()
            val requestBody = ParamsUtils.getRequestBody(
                mutableMapOf(
                    "newMobile" to mobile!!,
                    "code" to code!!
                )
            )
            doSomething(
                model.updateMobile(requestBody),
                object : CConsumer<Any>() {
                    override fun onSuccess(response: Any) {
                        // Store the new mobile together with the saved password
                        SPUtils.getLoginInfo()?.run {
                            SPUtils.saveLoginInfo(mobile, this["password"])
                        }
                        App.uInfo?.run {
                            // The local mobile from the view shadows the user's own field, so this
                            // assigns the new number, and the object is then assigned back to
                            // App.uInfo.
                            this.mobile = mobile
                            App.uInfo = this
                        }
                        with(this@run) {
                            onUpdateMobileSuccess()
                            hideLoading()
                        }

                    }

                    override fun onFailed(errCode: String, errMsg: String) {
                        with(this@run) {
                            onUpdateMobileFailed(errCode, errMsg)
                            hideLoading()
                        }
                    }
                }
            )
        }

    }


}
