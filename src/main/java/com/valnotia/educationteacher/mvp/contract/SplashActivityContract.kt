/*
 * Backs the splash screen with two calls: a client version check that returns an UpgradeResponse,
 * and a token delay that has no payload. Neither call reads any input from the view.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter
import com.valnotia.educationteacher.mvp.model.bean.UpgradeResponse

interface SplashActivityContract {
    interface View : IBaseView{
        fun onClientVersionCheckSuccess(response: UpgradeResponse)
        fun onClientVersionCheckFailed(errCode: String, errMsg: String)
        fun onDelayTokenSuccess()
        fun onDelayTokenFailed(errCode: String, errMsg: String)
    }

    interface Presenter : IPresenter<View>{
        fun clientVersionCheck()
        fun delayToken()
    }
}
