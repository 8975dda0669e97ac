/*
 * Pairs a homework-sending screen with its presenter. The view supplies the subject, class, task
 * text and image path through nullable getters, and each presenter operation answers through its
 * own success or failure callback.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter
import com.valnotia.educationteacher.mvp.model.bean.TeacherSubjectResponse

interface HomeworkSendActivityContract {
    interface View : IBaseView{
        fun getSubjectCode(): String?
        fun getTaskInfo(): String?
        fun getClassCode(): String?
        fun getImagePath(): String?
        fun onSearchTeacherSubjectSuccess(response: TeacherSubjectResponse)
        fun onSearchTeacherSubjectFailed(errCode: String, errMsg: String)
        fun onSendTaskSuccess()
        fun onSendTaskFailed(errCode: String, errMsg: String)
    }
    interface Presenter :IPresenter<View>{
        fun searchTeacherSubject()
        fun sendTask()
    }
}
