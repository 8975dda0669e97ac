/*
 * Loads the teacher's class info list through RetrofitManager.service.getMyClassInfoList,
 * forwarding the params map as given and returning the Observable unsubscribed.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.mvp.model.bean.MyClassInfoResponse
import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager
import io.reactivex.Observable

class MyClassActivityModel {
    fun getMyClassInfoList(params: Map<String, String>): Observable<BaseResponse<MyClassInfoResponse>> {
        return RetrofitManager.service.getMyClassInfoList(params)
    }

}
