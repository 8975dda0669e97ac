/*
 * Defines the login exchange. The view hands over the phone, the password and the auto-login
 * choice, and login answers with a UserInfo on success or with an error code and message.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter
import com.valnotia.educationteacher.mvp.model.bean.UserInfo

interface LoginActivityContract {
    interface View : IBaseView{
        fun getPhone(): String?
        fun getPassword(): String?
        fun isAutoLogin(): Boolean
        fun onLoginSuccess(userInfo: UserInfo)
        fun onLoginFailed(errCode: String, errMsg: String)
    }
    interface Presenter:IPresenter<View>{
        fun login()
    }
}
