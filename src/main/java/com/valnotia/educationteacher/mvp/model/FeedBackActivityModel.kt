/*
 * Submits feedback by forwarding the params map to RetrofitManager.service.feedback. The response
 * is typed BaseResponse<Any>, so no payload type is declared.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager
import io.reactivex.Observable

class FeedBackActivityModel {
    fun feedback(params: Map<String, String>): Observable<BaseResponse<Any>> {
        return RetrofitManager.service.feedback(params)
    }

}
