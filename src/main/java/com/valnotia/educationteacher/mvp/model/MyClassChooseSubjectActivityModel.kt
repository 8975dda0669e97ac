/*
 * Fetches the subject list and adds a class via RetrofitManager.service. addClass hits a different
 * service method from teacherRegAddClass, though both take a flat params map and return
 * BaseResponse<Any>.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.mvp.model.bean.SubjectListResponse
import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager
import io.reactivex.Observable

class MyClassChooseSubjectActivityModel {
    fun getSubjectList(params: Map<String, String>): Observable<BaseResponse<SubjectListResponse>> {
        return RetrofitManager.service.getSubjectList(params)
    }

    fun addClass(params: Map<String, String>): Observable<BaseResponse<Any>> {
        return RetrofitManager.service.addClass(params)
    }

}
