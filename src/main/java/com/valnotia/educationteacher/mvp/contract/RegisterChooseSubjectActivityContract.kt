/*
 * Completes a teacher's details. The presenter can load subjects, and completeInfo returns a
 * UserInfo on success. The view exposes code, teacher name, mobile, password, school code and
 * name, class and subject as nullable strings, plus a head-master flag. Each operation has a typed
 * success callback and an error-code failure callback.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter
import com.valnotia.educationteacher.mvp.model.bean.SubjectListResponse
import com.valnotia.educationteacher.mvp.model.bean.UserInfo

interface RegisterChooseSubjectActivityContract {
    interface View : IBaseView{
        fun getCode(): String?
        fun getTeacherName(): String?
        fun getMobile(): String?
        fun getPassword(): String?
        fun isHeadMaster(): Boolean
        fun getSubjectCode(): String?
        fun getSchoolCode(): String?
        fun getSchoolName(): String?
        fun getClassCode(): String?
        fun onGetSubjectListSuccess(response: SubjectListResponse)
        fun onGetSubjectListFailed(errCode: String, errMsg: String)
        fun onCompleteInfoSuccess(response: UserInfo)
        fun onCompleteInfoFailed(errCode: String, errMsg: String)
    }
    interface Presenter :IPresenter<View>{
        fun getSubjectList()
        fun completeInfo()
    }
}
