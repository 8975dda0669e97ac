/*
 * Runs the client version check from the settings screen; it makes the same service call as
 * SplashActivityModel.clientVersionCheck and returns the same UpgradeResponse wrapper.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.mvp.model.bean.UpgradeResponse
import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager

import io.reactivex.Observable

class UserRelevantSettingActivityModel {

    fun clientVersionCheck(params: Map<String, String>): Observable<BaseResponse<UpgradeResponse>>{
        return RetrofitManager.getService().clientVersionCheck(params)
    }

}
