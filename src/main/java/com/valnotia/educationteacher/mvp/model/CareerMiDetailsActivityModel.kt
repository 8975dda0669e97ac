/*
 * Single pass-through to RetrofitManager.service.getRiceList: the params map goes in unchanged and
 * the Observable comes back unsubscribed, for the caller to schedule.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.mvp.model.bean.RiceListResponse
import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager
import io.reactivex.Observable

class CareerMiDetailsActivityModel {
    fun getRiceList(params: Map<String, String>): Observable<BaseResponse<RiceListResponse>> {
        return RetrofitManager.service.getRiceList(params)
    }

}
