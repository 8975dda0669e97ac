/*
 * Serves a notice-sending screen. The presenter can load the teacher's class list and send a
 * notice whose class code, title and content come from nullable view getters. Each operation
 * reports through its own success or failure callback.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter
import com.valnotia.educationteacher.mvp.model.bean.ClassListResponse

interface NoticeSendActivityContract {
    interface View : IBaseView{
        fun getNoticeClassCode(): String?
        fun getNoticeContent(): String?
        fun getNoticeTitle(): String?
        fun onGetTeacherClassListSuccess(response: ClassListResponse)
        fun onGetTeacherClassListFailed(errCode: String, errMsg: String)
        fun onSendNoticeSuccess()
        fun onSendNoticeFailed(errCode: String, errMsg: String)
    }
    interface Presenter :IPresenter<View>{
        fun getTeacherClassList()
        fun sendNotice()
    }
}
