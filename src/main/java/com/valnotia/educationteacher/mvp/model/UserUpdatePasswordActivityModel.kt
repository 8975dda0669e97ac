/*
 * Submits a password change by forwarding the caller's parameter map to the shared service; the
 * reply carries no typed payload.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager

import io.reactivex.Observable

class UserUpdatePasswordActivityModel {

    fun updatePassword(params: Map<String, String>): Observable<BaseResponse<Any>>{
        return RetrofitManager.getService().updatePassword(params)
    }

}
