/*
 * Loads a comment list and submits assessments through RetrofitManager.service, either one at a
 * time via assess or in bulk via batchAssess.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.mvp.model.bean.CommentListResponse
import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager
import io.reactivex.Observable

class FlowerSendActivityModel {
    fun commentList(params: Map<String, String>): Observable<BaseResponse<CommentListResponse>> {
        return RetrofitManager.service.commentList(params)
    }

    /**
     * Both assessment calls take the same flat String map, so any batch data must be encoded into
     * string values by the caller.
     */
    fun batchAssess(params: Map<String, String>): Observable<BaseResponse<Any>> {
        return RetrofitManager.service.batchAssess(params)
    }

    fun assess(params: Map<String, String>): Observable<BaseResponse<Any>> {
        return RetrofitManager.service.assess(params)
    }

}
