/*
 * Sends the app's version code to the model's clientVersionCheck call and forwards the
 * UpgradeResponse or the error code and message to the view. No loading indicator is shown or
 * hidden and there is no input check, so the request goes out whenever a view is attached.
 */
package com.valnotia.educationteacher.mvp.presenter

import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.mvp.contract.UserRelevantSettingActivityContract
import com.valnotia.educationteacher.mvp.model.UserRelevantSettingActivityModel
import com.valnotia.educationteacher.mvp.model.bean.UpgradeResponse
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.rx.CConsumer
import com.valnotia.educationteacher.utils.SystemInfo

class UserRelevantSettingActivityPresenter : BasePresenter<UserRelevantSettingActivityContract.View>(),
    UserRelevantSettingActivityContract.Presenter {

    private val model: UserRelevantSettingActivityModel by lazy { UserRelevantSettingActivityModel() }

    override fun clientVersionCheck() {
        mRootView?.let { view ->
            checkViewAttached()
            // The version code is converted with toString because the parameter map only holds
            // strings.
            val params = mutableMapOf<String, String>("appVersion" to SystemInfo.softVerCode.toString())
            val requestBody = ParamsUtils.getRequestBody(params)
            // Both callbacks use the view captured when the check started rather than rereading
            // mRootView.
            doSomething(model.clientVersionCheck(requestBody), object : CConsumer<UpgradeResponse>() {
                override fun onSuccess(response: UpgradeResponse) {
                    view.onClientVersionCheckSuccess(response)
                }

                override fun onFailed(errCode: String, errMsg: String) {
                    view.onClientVersionCheckFailed(errCode, errMsg)
                }
            })
        }
    }
}
