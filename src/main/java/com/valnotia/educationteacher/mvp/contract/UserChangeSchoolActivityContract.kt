/*
 * Lets a user search schools by area and switch to a chosen school. Area and school codes may be
 * null, and search and update each report through their own success and failure callbacks.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter
import com.valnotia.educationteacher.mvp.model.bean.SearchSchoolResponse

interface UserChangeSchoolActivityContract {
    interface View : IBaseView{
        fun getSchoolCode(): String?
        fun getAreaCode(): String?
        fun onSearchSchoolSuccess(response: SearchSchoolResponse)
        fun onSearchSchoolFailed(errCode: String, errMsg: String)
        fun onUpdateSchoolSuccess()
        fun onUpdateSchoolFailed(errCode: String, errMsg: String)
    }
    interface Presenter : IPresenter<View>{
        fun searchSchool()
        fun updateSchool()
    }
}
