/*
 * Requests a code and updates the mobile number; getCode makes the same service call as
 * RegisterActivityModel.getCode, and both methods forward their parameters unchanged.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager

import io.reactivex.Observable

class UserUpdatePhoneActivityModel {

    fun getCode(params: Map<String, String>): Observable<BaseResponse<Any>>{
        return RetrofitManager.getService().getCode(params)
    }

    fun updateMobile(params: Map<String, String>): Observable<BaseResponse<Any>>{
        return RetrofitManager.getService().updateMobile(params)
    }

}
