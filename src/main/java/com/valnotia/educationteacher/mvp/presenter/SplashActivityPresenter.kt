/*
 * Runs the two network checks made at start-up: renewing the stored token and checking whether the
 * app needs an upgrade. Each method checks the view, builds a request body through ParamsUtils and
 * runs the model call through doSomething. It then reports back through the view's success or
 * failure callback. Neither method shows a loading indicator. The token call also updates app-wide
 * state in both outcomes.
 */
package com.valnotia.educationteacher.mvp.presenter

import com.valnotia.educationteacher.application.App
import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.mvp.contract.SplashActivityContract
import com.valnotia.educationteacher.mvp.model.SplashActivityModel
import com.valnotia.educationteacher.mvp.model.bean.DelayTokenResponse
import com.valnotia.educationteacher.mvp.model.bean.UpgradeResponse
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.rx.CConsumer
import com.valnotia.educationteacher.utils.SystemInfo

class SplashActivityPresenter : BasePresenter<SplashActivityContract.View>(), SplashActivityContract.Presenter {

    private val model: SplashActivityModel by lazy { SplashActivityModel() }

    override fun delayToken() {
        getMRootView()?.let { mRootView ->
            checkViewAttached()
            // The map is left empty, so the request body has no parameters of its own.
            val map = mutableMapOf<String, String?>()
            val requestBody = ParamsUtils.getRequestBody(map)
            doSomething(model.delayToken(requestBody), object : CConsumer<DelayTokenResponse>() {
                override fun onSuccess(response: DelayTokenResponse) {
                    // The new token is saved before the view is told, so code running in
                    // onDelayTokenSuccess already has it.
                    App.saveToken(response.token)
                    mRootView.onDelayTokenSuccess()
                }

                override fun onFailed(errCode: String, errMsg: String) {
                    // On failure the current user is cleared before the view is told, and the
                    // error is then passed on unchanged.
                    App.uInfo = null
                    mRootView.onDelayTokenFailed(errCode, errMsg)
                }
            })
        }
    }

    override fun clientVersionCheck() {
        getMRootView()?.let { mRootView ->
            checkViewAttached()
            val map = mutableMapOf<String, String?>()
            // The numeric version code from SystemInfo is sent as its string form.
            map["appVersion"] = SystemInfo.softVerCode.toString()
            val requestBody = ParamsUtils.getRequestBody(map)
            doSomething(model.clientVersionCheck(requestBody), object : CConsumer<UpgradeResponse>() {
                override fun onSuccess(response: UpgradeResponse) {
                    // The upgrade response is passed on as it is, and the presenter leaves any
                    // further decision to the view.
                    mRootView.onClientVersionCheckSuccess(response)
                }

                override fun onFailed(errCode: String, errMsg: String) {
                    mRootView.onClientVersionCheckFailed(errCode, errMsg)
                }

            })
        }
    }


}
