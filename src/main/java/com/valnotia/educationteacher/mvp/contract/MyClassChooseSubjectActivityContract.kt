/*
 * Ties subject listing and class adding for one class to their view, with paired success and
 * failure callbacks.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter
import com.valnotia.educationteacher.mvp.model.bean.SubjectListResponse

interface MyClassChooseSubjectActivityContract {
    interface View :IBaseView{
        /**
         * Class code and head flag are non-null here, and the head flag is a String rather than a
         * Boolean.
         */
        fun getClassCode(): String
        fun getIsHead(): String
        fun getSubjectCode(): String?
        fun onGetSubjectListSuccess(response: SubjectListResponse)
        fun onGetSubjectListFailed(errCode: String, errMsg: String)
        fun onAddClassSuccess()
        fun onAddClassFailed(errCode: String, errMsg: String)
    }
    interface Presenter : IPresenter<View>{
        fun getSubjectList()
        fun addClass()
    }
}
