/*
 * Gives four server calls, all delegated to RetrofitManager.service: loading topic page info, plus
 * praising, replying to and reporting a message. Nothing is cached or stored. Every method passes
 * its params map through and returns the Observable for the caller to subscribe.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.mvp.model.bean.PraiseMessageResponse
import com.valnotia.educationteacher.mvp.model.bean.ReplyMessageResponse
import com.valnotia.educationteacher.mvp.model.bean.TopicPageInfoResponse
import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager
import io.reactivex.Observable

class CareerTopicDetailsActivityModel {
    /**
     * Named getTopicPageInfo here but calls the service's topicPageInfo, so search for that name
     * when tracing the endpoint.
     */
    fun getTopicPageInfo(params: Map<String, String>): Observable<BaseResponse<TopicPageInfoResponse>> {
        return RetrofitManager.service.topicPageInfo(params)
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
