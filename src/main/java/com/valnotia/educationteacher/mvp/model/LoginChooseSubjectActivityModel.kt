/*
 * Fetches the subject list and calls teacherRegAddClass through RetrofitManager.service. The class
 * holds no state, so the caller must carry any subject picked from the list into the second call's
 * params.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.mvp.model.bean.SubjectListResponse
import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager
import io.reactivex.Observable

class LoginChooseSubjectActivityModel {
    fun getSubjectList(params: Map<String, String>): Observable<BaseResponse<SubjectListResponse>> {
        return RetrofitManager.service.getSubjectList(params)
    }

    fun teacherRegAddClass(params: Map<String, String>): Observable<BaseResponse<Any>> {
        return RetrofitManager.service.teacherRegAddClass(params)
    }

}
