/*
 * Covers managing one class: listing its students, renaming or deleting a student, and dismissing
 * the class. Each of the four presenter operations has its own success and failure callback.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter
import com.valnotia.educationteacher.mvp.model.bean.MyClassStudentInfoResponse

interface MyClassManagerActivityContract {
    interface View : IBaseView{
        /**
         * Only the class code may be null; the selected student's code and name are non-null.
         */
        fun getClassCode(): String?
        fun getStudentCode(): String
        fun getStudentName(): String
        fun onGetStudentListSuccess(list: List<MyClassStudentInfoResponse.StudentInfo>)
        fun onGetStudentListFailed(errCode: String, errMsg: String)
        fun onUpdateStudentNameSuccess()
        fun onUpdateStudentNameFailed(errCode: String, errMsg: String)
        fun onDeleteStudentSuccess()
        fun onDeleteStudentFailed(errCode: String, errMsg: String)
        fun onDismissClassSuccess()
        fun onDismissClassFailed(errCode: String, errMsg: String)
    }
    interface Presenter : IPresenter<View>{
        fun getStudentList()
        fun updateStudentName()
        fun deleteStudent()
        fun dismissClass()

    }
}
