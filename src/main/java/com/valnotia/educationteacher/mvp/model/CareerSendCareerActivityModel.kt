/*
 * Fetches the teacher's class list and sends a message with attached multipart parts, both through
 * RetrofitManager.service with no state kept between calls.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.mvp.model.bean.ClassListResponse
import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager
import io.reactivex.Observable
import okhttp3.MultipartBody

class CareerSendCareerActivityModel {
    fun getTeacherClassList(params: Map<String, String>): Observable<BaseResponse<ClassListResponse>> {
        return RetrofitManager.service.getTeacherClassList(params)
    }

    /**
     * Takes params before parts but passes them to the service in reverse order. The two types
     * differ, so that order must match the service's signature; keep it aligned when changing
     * either side.
     */
    fun teacherSendMessage(
        params: Map<String, String>,
        parts: Array<MultipartBody.Part>
    ): Observable<BaseResponse<Any>> {
        return RetrofitManager.service.teacherSendMessage(parts, params)
    }

}
