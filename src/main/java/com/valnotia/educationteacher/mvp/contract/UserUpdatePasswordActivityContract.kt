package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter

interface UserUpdatePasswordActivityContract {
    interface View : IBaseView{
        val oldPassword: String?
        val newPassword: String?
        val newPasswordAgain: String?
        fun onUpdatePasswordSuccess()
        fun onUpdatePasswordFailed(errCode: String, errMsg: String)
    }

    interface Presenter : IPresenter<View>{
        fun updatePassword()
    }
}
