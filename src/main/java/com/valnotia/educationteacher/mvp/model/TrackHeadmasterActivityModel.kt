/*
 * Fetches student remarks by forwarding the caller's parameter map to the shared service; the
 * model keeps no state, so one instance can serve repeated requests.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.mvp.model.bean.StudentRemarksResponse
import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager

import io.reactivex.Observable

class TrackHeadmasterActivityModel {

    fun getStudentRemarks(params: Map<String, String>): Observable<BaseResponse<StudentRemarksResponse>>{
        return RetrofitManager.getService().getStudentRemarks(params)
    }

}
