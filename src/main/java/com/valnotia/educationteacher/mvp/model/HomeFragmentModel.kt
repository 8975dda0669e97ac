/*
 * Supplies network calls that each hand off directly to RetrofitManager.service: page info, a
 * teacher page typed PageInfoMessageResponse, and praising, replying to and reporting a message.
 * The class is stateless. Params maps go through unchanged and the returned Observables are not
 * subscribed, so scheduling, disposal and error handling stay with the caller.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.mvp.model.bean.PageInfoMessageResponse
import com.valnotia.educationteacher.mvp.model.bean.PageInfoResponse
import com.valnotia.educationteacher.mvp.model.bean.PraiseMessageResponse
import com.valnotia.educationteacher.mvp.model.bean.ReplyMessageResponse
import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager
import io.reactivex.Observable

class HomeFragmentModel {
    fun pageInfo(params: Map<String, String>): Observable<BaseResponse<PageInfoResponse>> {
        return RetrofitManager.service.pageInfo(params)
    }

    /**
     * Returns PageInfoMessageResponse, not the PageInfoResponse of pageInfo, so results of the two
     * calls must be handled as separate types.
     */
    fun teacherPage(params: Map<String, String>): Observable<BaseResponse<PageInfoMessageResponse>> {
        return RetrofitManager.service.teacherPage(params)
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
