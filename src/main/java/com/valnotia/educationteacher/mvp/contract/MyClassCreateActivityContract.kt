/*
 * Lets a class-creation screen request the grade and class list for a school. The school code
 * getter is non-null, and results arrive as a SchoolClassResponse or as an error pair.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter
import com.valnotia.educationteacher.mvp.model.bean.SchoolClassResponse

interface MyClassCreateActivityContract {
    interface View : IBaseView{
        fun getSchoolCode(): String
        fun onGetGradeClassListSuccess(response: SchoolClassResponse)
        fun onGetGradeClassListFailed(errCode: String, errMsg: String)
    }
    interface Presenter : IPresenter<View>{
        fun getGradeClassList()
    }
}
