/*
 * Splits registration into two presenter calls, getCode and register, fed by nullable phone, code
 * and password getters. Each call has its own success callback and a failure callback carrying an
 * error code and message.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter

interface RegisterActivityContract {
    interface View : IBaseView{
        fun getPhone(): String?
        fun getCode(): String?
        fun getPassword(): String?


        fun onGetCodeSuccess()
        fun onGetCodeFailed(errCode: String, errMsg: String)
        fun onRegisterSuccess()
        fun onRegisterFailed(errCode: String, errMsg: String)

    }
    interface Presenter: IPresenter<View>{
        fun getCode()
        fun register()
    }
}
