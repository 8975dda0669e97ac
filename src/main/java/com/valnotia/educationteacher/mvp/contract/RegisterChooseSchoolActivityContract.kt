/*
 * Searches schools by region. The view supplies province, city and county codes, any of which may
 * be null, and searchSchool answers with a SearchSchoolResponse or an error code and message.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter
import com.valnotia.educationteacher.mvp.model.bean.SearchSchoolResponse

interface RegisterChooseSchoolActivityContract {
    interface View : IBaseView{
        fun getProvinceCode(): String?
        fun getCityCode(): String?
        fun getCountyCode(): String?
        fun onSearchSchoolSuccess(response: SearchSchoolResponse)
        fun onSearchSchoolFailed(errCode: String, errMsg: String)
    }
    interface Presenter :IPresenter<View>{
        fun searchSchool()
    }
}
