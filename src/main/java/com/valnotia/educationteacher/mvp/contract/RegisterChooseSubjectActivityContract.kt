package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter
import com.valnotia.educationteacher.mvp.model.bean.SubjectListResponse
import com.valnotia.educationteacher.mvp.model.bean.UserInfo

interface RegisterChooseSubjectActivityContract {
    interface View : IBaseView{
        /**
         * Every String input is nullable, while isHeadMaster is a non-null Boolean.
         */
        val code: String?
        val teacherName: String?
        val mobile: String?
        val password: String?
        val isHeadMaster: Boolean
        val subjectCode: String?
        val schoolCode: String?
        val schoolName: String?
        val classCode: String?
        fun onGetSubjectListSuccess(response: SubjectListResponse)
        fun onGetSubjectListFailed(errCode: String, errMsg: String)
        /**
         * Success returns a UserInfo, the same type the login success callback receives.
         */
        fun onCompleteInfoSuccess(response: UserInfo)
        fun onCompleteInfoFailed(errCode: String, errMsg: String)
    }
    interface Presenter :IPresenter<View>{
        fun getSubjectList()
        fun completeInfo()
    }
}
