/*
 * Defines the MVP contract for resetting a password. The View supplies the phone, code and new
 * password, and the presenter requests a code and submits the reset.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter

interface ForgetPasswordActivityContract {
    interface View : IBaseView {
        fun getPhone(): String
        /**
         * View.getCode returns the entered code, while Presenter.getCode sends the request for
         * one.
         */
        fun getCode(): String
        fun getPassword(): String

        fun onGetCodeSuccess()
        fun onGetCodeFailed(errCode: String, errMsg: String)
        fun onForgetPasswordSuccess()
        fun onForgetPasswordFailed(errCode: String, errMsg: String)
    }

    interface Presenter : IPresenter<View> {
        fun getCode()
        fun forgetPassword()
    }
}
