/*
 * Loads the grade and class list for a chosen school. The school code getter may return null, and
 * the result arrives as a SchoolClassResponse or as an error pair.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter
import com.valnotia.educationteacher.mvp.model.bean.SchoolClassResponse

interface RegisterChooseClassActivityContract {
    interface View : IBaseView{
        fun getSchoolCode(): String?

        fun onGetGradeClassListSuccess(response: SchoolClassResponse)
        fun onGetGradeClassListFailed(errCode: String, errMsg: String)

    }
    interface Presenter :IPresenter<View>{
        fun getGradeClassList()
    }
}
