/*
 * Forwards two registration requests, a mobile-number check and a code request, to the shared
 * service; neither method reads, checks or changes the parameter map.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager

import io.reactivex.Observable

class RegisterActivityModel {

    fun teacherRegMobileTest(params: Map<String, String>): Observable<BaseResponse<Any>> {
        return RetrofitManager.getService().teacherRegMobileTest(params)
    }

    fun getCode(params: Map<String, String>):Observable<BaseResponse<Any>>{
        return RetrofitManager.getService().getCode(params)
    }

}
