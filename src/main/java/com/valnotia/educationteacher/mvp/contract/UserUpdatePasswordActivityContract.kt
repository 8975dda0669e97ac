/*
 * Changes the password from three nullable view fields: the old password and the new one entered
 * twice. updatePassword reports plain success or an error code and message.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter

interface UserUpdatePasswordActivityContract {
    interface View : IBaseView{
        fun getOldPassword(): String?
        fun getNewPassword(): String?
        fun getNewPasswordAgain(): String?
        fun onUpdatePasswordSuccess()
        fun onUpdatePasswordFailed(errCode: String, errMsg: String)
    }

    interface Presenter : IPresenter<View>{
        fun updatePassword()
    }
}
