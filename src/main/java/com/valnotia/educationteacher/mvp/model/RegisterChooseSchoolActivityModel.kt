/*
 * Searches schools during registration by passing the caller's parameters straight to the shared
 * service and returning its wrapped response; UserChangeSchoolActivityModel makes the same service
 * call.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.mvp.model.bean.SearchSchoolResponse
import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager

import io.reactivex.Observable

class RegisterChooseSchoolActivityModel {

    fun searchSchool(params: Map<String, String>):Observable<BaseResponse<SearchSchoolResponse>>{
        return RetrofitManager.getService().searchSchool(params)
    }

}
