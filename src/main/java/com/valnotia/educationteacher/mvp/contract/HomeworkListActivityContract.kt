/*
 * Defines the MVP contract for a teacher's paged homework list, with one search call and one
 * success and failed callback pair.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter
import com.valnotia.educationteacher.mvp.model.bean.TeacherHomeworkResponse

interface HomeworkListActivityContract {
    interface View : IBaseView {
        /**
         * The page is an Int, unlike the String pages in the home and career contracts.
         */
        fun getPage(): Int
        fun onSearchTeacherTaskSuccess(response: TeacherHomeworkResponse)
        fun onSearchTeacherTaskFailed(errCode: String, errMsg: String)
    }

    interface Presenter : IPresenter<View> {
        fun searchTeacherTask()
    }
}
