/*
 * Fetches the notice list by handing the caller's request parameters to the shared network service
 * and returning its wrapped response stream unchanged.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.mvp.model.bean.NoticeResponse
import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager

import io.reactivex.Observable

class NoticeListActivityModel {

    fun getNoticeList(params: Map<String, String>): Observable<BaseResponse<NoticeResponse>>{
        return RetrofitManager.getService().getNoticeList(params)
    }

}
