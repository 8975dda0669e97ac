/*
 * Defines the MVP contract for choosing which students receive flowers. The presenter loads the
 * class list and searches students, and each call reports through its own success and failed
 * callbacks.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter
import com.valnotia.educationteacher.mvp.model.bean.ClassListResponse
import com.valnotia.educationteacher.mvp.model.bean.FlowerStudentResponse

interface FlowerChooseObjectActivityContract {
    interface View : IBaseView {
        /**
         * The class code may be null, for example before any class has been picked.
         */
        fun getClassCode(): String?

        fun onGetClassListSuccess(response: ClassListResponse)
        fun onGetClassListFailed(errCode: String, errMsg: String)

        fun onSearchStudentSuccess(response: FlowerStudentResponse)
        fun onSearchStudentFailed(errCode: String, errMsg: String)
    }

    interface Presenter : IPresenter<View> {

        fun getClassList()
        /**
         * Reports its result through onSearchStudentSuccess or onSearchStudentFailed.
         */
        fun searchStudent()
    }
}
