/*
 * Loads the teacher's class list by passing the params map straight to
 * RetrofitManager.service.getTeacherClassList. The returned Observable is not subscribed here, so
 * the caller triggers and schedules it.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.mvp.model.bean.ClassListResponse
import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager
import io.reactivex.Observable

class CareerReleasePlaceActivityModel {
    fun getTeacherClassList(params: Map<String, String>): Observable<BaseResponse<ClassListResponse>> {
        return RetrofitManager.service.getTeacherClassList(params)
    }

}
