/*
 * Couples a subject-picking screen with a presenter that can fetch the subject list and register
 * the teacher to a class. School, class and subject come from nullable getters, alongside a
 * head-master flag.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter
import com.valnotia.educationteacher.mvp.model.bean.SubjectListResponse

interface LoginChooseSubjectActivityContract {
    interface View : IBaseView{
        fun getSchoolName(): String?
        fun getSchoolCode(): String?
        fun getClassCode(): String?
        fun getSubjectCode(): String?
        fun isHeadMaster(): Boolean
        fun onGetSubjectListSuccess(response: SubjectListResponse)
        fun onGetSubjectListFailed(errCode: String, errMsg: String)
        /**
         * The success payload is typed Any, so the callback gets no structure from it.
         */
        fun onTeacherRegAddClassSuccess(any: Any)
        fun onTeacherRegAddClassFailed(errCode: String, errMsg: String)
    }
    interface Presenter:IPresenter<View>{
        fun getSubjectList()
        fun teacherRegAddClass()
    }
}
