/*
 * Wraps two network calls, loading the teacher's class list and sending a notice, each passing the
 * caller's parameter map untouched to the shared service.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.mvp.model.bean.ClassListResponse
import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager

import io.reactivex.Observable

class NoticeSendActivityModel {

    fun getTeacherClassList(params: Map<String, String>): Observable<BaseResponse<ClassListResponse>>{
        return RetrofitManager.getService().getTeacherClassList(params)
    }

    /**
     * The payload type is Any, so no typed result body comes back to the caller.
     */
    fun sendNotice(params: Map<String, String>): Observable<BaseResponse<Any>>{
        return RetrofitManager.getService().sendNotice(params)
    }

}
