/*
 * Supports sending a remark. The presenter can load send info for a student and send a message,
 * using year, class and student codes and the message text from the view.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter
import com.valnotia.educationteacher.mvp.model.bean.StudentSendInfoResponse

interface TrackSendHeadmasterRemarksActivityContract {
    interface View : IBaseView{
        fun getYearCode(): String?
        fun getClassCode(): String?
        fun getStudentCode(): String?
        fun getMessage(): String?
        fun getStudentCodes(): String
        fun onGetStudentSendInfoSuccess(response: StudentSendInfoResponse)
        fun onGetStudentSendInfoFailed(errCode: String, errMsg: String)
        fun onSendWordSuccess()
        fun onSendWordFailed(errCode: String, errMsg: String)
    }
    interface Presenter : IPresenter<View>{
        fun getStudentSendInfo()
        fun sendWord()
    }
}
