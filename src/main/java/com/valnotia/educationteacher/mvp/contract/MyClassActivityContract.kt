/*
 * Declares the class-overview exchange. getMyClassInfo takes no input from the view and delivers a
 * possibly null list of subject entries, or an error code and message.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter
import com.valnotia.educationteacher.mvp.model.bean.MyClassInfoResponse

interface MyClassActivityContract {
    interface View : IBaseView{
        fun getMyClassInfoSuccess(myClass: List<MyClassInfoResponse.SubjectList>?)
        fun getMyClassInfoFailed(errCode: String, errMsg: String)
    }
    interface Presenter :IPresenter<View>{
        fun getMyClassInfo()
    }
}
