/*
 * Requests a code and submits a password reset through RetrofitManager.service. This class does
 * not link the two calls, so any ordering between them is left to the caller.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager
import io.reactivex.Observable

class ForgetPasswordActivityModel {
    fun getCode(params: Map<String, String>): Observable<BaseResponse<Any>> {
        return RetrofitManager.service.getCode(params)
    }

    fun forgetPassword(params: Map<String, String>): Observable<BaseResponse<Any>>{
        return RetrofitManager.service.forgetPassword(params)
    }

}
