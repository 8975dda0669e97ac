/*
 * Fetches student remarks for one class in one school year. Class and year codes come from
 * nullable getters, and results arrive as a StudentRemarksResponse or as an error pair.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter
import com.valnotia.educationteacher.mvp.model.bean.StudentRemarksResponse

interface TrackHeadmasterActivityContract {
    interface View :IBaseView{
        fun getClassCode(): String?
        fun getYearCode(): String?
        fun onGetStudentRemarksSuccess(response: StudentRemarksResponse)
        fun onGetStudentRemarksFailed(errCode: String, errMsg: String)
    }
    interface Presenter : IPresenter<View>{
        fun getStudentRemarks()
    }
}
