/*
 * Wraps four calls on RetrofitManager.service: fetching a message's info, praising, replying and
 * reporting. The class holds no fields. Each method passes its params map through unchanged and
 * returns the service's Observable without subscribing. Threading, disposal and error handling are
 * left to the caller.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.mvp.model.bean.MessageInfoResponse
import com.valnotia.educationteacher.mvp.model.bean.PraiseMessageResponse
import com.valnotia.educationteacher.mvp.model.bean.ReplyMessageResponse
import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager
import io.reactivex.Observable

class CareerCircleDetailsActivityModel {
    fun getMessageInfo(params: Map<String, String>): Observable<BaseResponse<MessageInfoResponse>> {
        return RetrofitManager.service.messageInfo(params)
    }

    fun praiseMessage(params: Map<String, String>): Observable<BaseResponse<PraiseMessageResponse>> {
        return RetrofitManager.service.praiseMessage(params)
    }

    fun replyMessage(params: Map<String, String>): Observable<BaseResponse<ReplyMessageResponse>> {
        return RetrofitManager.service.replyMessage(params)
    }

    /**
     * Typed as BaseResponse<Any>, so no payload type is declared for a report, unlike the praise
     * and reply calls.
     */
    fun reportMessage(params: Map<String, String>): Observable<BaseResponse<Any>> {
        return RetrofitManager.service.reportMessage(params)
    }

}
