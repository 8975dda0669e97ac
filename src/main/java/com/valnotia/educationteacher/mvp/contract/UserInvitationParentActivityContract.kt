/*
 * Has the same shape as the class-info contract, but it uses MyClassInfoResponse2 and delivers a
 * non-null list. getMyClassInfo reads no input from the view.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter
import com.valnotia.educationteacher.mvp.model.bean.MyClassInfoResponse2

interface UserInvitationParentActivityContract {
    interface View : IBaseView{
        fun getMyClassInfoSuccess(myClass: List<MyClassInfoResponse2.MyClassInfo>)
        fun getMyClassInfoFailed(errCode: String, errMsg: String)
    }
    interface Presenter :IPresenter<View>{
        fun getMyClassInfo()
    }
}
