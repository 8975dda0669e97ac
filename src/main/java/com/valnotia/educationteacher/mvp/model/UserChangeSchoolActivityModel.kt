/*
 * Lets a user search schools and update their school; both methods pass the map straight to the
 * shared service, and searchSchool makes the same call as RegisterChooseSchoolActivityModel.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.mvp.model.bean.SearchSchoolResponse
import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager

import io.reactivex.Observable

class UserChangeSchoolActivityModel {

    fun searchSchool(params: Map<String, String>): Observable<BaseResponse<SearchSchoolResponse>>{
        return RetrofitManager.getService().searchSchool(params)
    }

    fun updateSchool(params: Map<String, String>): Observable<BaseResponse<Any>>{
        return RetrofitManager.getService().updateSchool(params)
    }

}
