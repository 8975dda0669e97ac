/*
 * Supports sending a remark for a student: one call loads the student's send details, the other
 * posts the remark, each forwarding the parameter map to the shared service.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.mvp.model.bean.StudentSendInfoResponse
import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager

import io.reactivex.Observable

class TrackSendHeadmasterRemarksActivityModel {

    fun getStudentSendInfo(params: Map<String, String>): Observable<BaseResponse<StudentSendInfoResponse>>{
        return RetrofitManager.getService().getStudentSendInfo(params)
    }

    /**
     * Its payload type is Any, so no typed result comes back.
     */
    fun sendWord(params: Map<String, String>): Observable<BaseResponse<Any>>{
        return RetrofitManager.getService().sendWord(params)
    }

}
