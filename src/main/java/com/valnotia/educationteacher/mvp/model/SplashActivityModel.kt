/*
 * Gives the splash screen two network calls, a client version check and a token renewal, each
 * returning the service's wrapped response as is. Neither call depends on the other here, so any
 * sequencing lives in the caller.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.mvp.model.bean.DelayTokenResponse
import com.valnotia.educationteacher.mvp.model.bean.UpgradeResponse
import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager

import io.reactivex.Observable

class SplashActivityModel {

    fun clientVersionCheck(params: Map<String, String>): Observable<BaseResponse<UpgradeResponse>>{
        return RetrofitManager.getService().clientVersionCheck(params)
    }

    fun delayToken(params: Map<String, String>): Observable<BaseResponse<DelayTokenResponse>>{
        return RetrofitManager.getService().delayToken(params)
    }

}
