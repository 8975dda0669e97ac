/*
 * Holds only the client version check. It reads no view input and answers with an UpgradeResponse
 * or an error code and message, as the splash contract does.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter
import com.valnotia.educationteacher.mvp.model.bean.UpgradeResponse

interface UserRelevantSettingActivityContract {
    interface View : IBaseView{
        fun onClientVersionCheckSuccess(response: UpgradeResponse)
        fun onClientVersionCheckFailed(errCode: String, errMsg: String)
    }
    interface Presenter :IPresenter<View>{
        fun clientVersionCheck()
    }
}
