/*
 * Serves a tracking-record screen with two lookups. The list of school years needs no input. The
 * classes for a year use the year returned by the nullable getSchoolYear getter. Each lookup has
 * its own typed success callback and an error-code failure callback.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter
import com.valnotia.educationteacher.mvp.model.bean.SchoolYearListResponse
import com.valnotia.educationteacher.mvp.model.bean.YearClassResponse

interface TrackRecordActivityContract {
    interface View : IBaseView{
        fun getSchoolYear(): String?
        fun onGetSchoolYearListSuccess(response: SchoolYearListResponse)
        fun onGetSchoolYearListFailed(errCode: String, errMsg: String)
        fun onSearchYearClassSuccess(response: YearClassResponse)
        fun onSearchYearClassFailed(errCode: String, errMsg: String)
    }
    interface Presenter : IPresenter<View>{
        fun getSchoolYearList()
        fun searchYearClass()
    }
}
