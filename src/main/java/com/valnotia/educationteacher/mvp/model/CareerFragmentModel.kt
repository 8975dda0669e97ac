/*
 * Forwards five requests to RetrofitManager.service: two that load CareerMainResponse data and
 * three that praise, reply to or report a message. No fields are held, so one instance can serve
 * any number of calls. Each method hands its params map through as given and returns the service's
 * Observable unsubscribed.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.mvp.model.bean.CareerMainResponse
import com.valnotia.educationteacher.mvp.model.bean.PraiseMessageResponse
import com.valnotia.educationteacher.mvp.model.bean.ReplyMessageResponse
import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager
import io.reactivex.Observable

class CareerFragmentModel {
    fun teacherGrowing(params: Map<String, String>): Observable<BaseResponse<CareerMainResponse>> {
        return RetrofitManager.service.teacherGrowing(params)
    }

    /**
     * Returns the same response type as teacherGrowing but calls teacherGrowingPage on the
     * service, so callers can treat both results through one type.
     */
    fun getTeacherGrowingPage(params: Map<String, String>): Observable<BaseResponse<CareerMainResponse>> {
        return RetrofitManager.service.teacherGrowingPage(params)
    }

    fun praiseMessage(params: Map<String, String>): Observable<BaseResponse<PraiseMessageResponse>> {
        return RetrofitManager.service.praiseMessage(params)
    }

    fun replyMessage(params: Map<String, String>): Observable<BaseResponse<ReplyMessageResponse>> {
        return RetrofitManager.service.replyMessage(params)
    }

    fun reportMessage(params: Map<String, String>): Observable<BaseResponse<Any>> {
        return RetrofitManager.service.reportMessage(params)
    }
}
