/*
 * Changes the account mobile. The view exposes mobile and code as nullable properties rather than
 * getter functions, and getCode and updateMobile each report success or an error pair.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter

interface UserUpdatePhoneActivityContract {
    interface View : IBaseView{
        val mobile: String?
        val code:String?
        fun onGetCodeSuccess()
        fun onGetCodeFailed(errCode: String, errMsg: String)
        fun onUpdateMobileSuccess()
        fun onUpdateMobileFailed(errCode: String, errMsg: String)
    }
    interface Presenter : IPresenter<View>{
        fun getCode()
        fun updateMobile()
    }
}
