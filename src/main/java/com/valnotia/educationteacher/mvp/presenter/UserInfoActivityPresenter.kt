/*
 * Uploads a new head portrait chosen on the user info screen. updateHeadPortrait turns the view's
 * photoPart into a single multipart part and rejects a null result with code "1002" before any
 * loading is shown. Otherwise it sends that part, together with a request body built from an empty
 * parameter map, through the model and doSomething.
 */
package com.valnotia.educationteacher.mvp.presenter

import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.mvp.contract.UserInfoActivityContract
import com.valnotia.educationteacher.mvp.model.UserInfoActivityModel
import com.valnotia.educationteacher.mvp.model.bean.UploadHeaderResponse
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.rx.CConsumer

class UserInfoActivityPresenter : BasePresenter<UserInfoActivityContract.View>(),
    UserInfoActivityContract.Presenter {

    private val model: UserInfoActivityModel by lazy { UserInfoActivityModel() }

    override fun updateHeadPortrait() {
        mRootView?.let { view ->
            val part = ParamsUtils.getSinglePartData(view.photoPart)
            if (part == null) {
                view.onUpdateHeadPortraitFailed("1002", "请选择头像照片")
                return
            }
            checkViewAttached()
            view.showLoading()
            val params = mutableMapOf<String, String>()
            // Uses the one-argument overload, so unlike the school requests no action name or
            // SystemInfo.cmd is passed here.
            val body = ParamsUtils.getRequestBody(params)
            doSomething(model.updateHeadPortrait(body, part), object : CConsumer<UploadHeaderResponse>() {
                override fun onSuccess(response: UploadHeaderResponse) {
                    // Loading is hidden before the result is forwarded, so the view's success and
                    // failure handlers run with the indicator already gone.
                    view.hideLoading()
                    view.onUpdateHeadPortraitSuccess(response)
                }

                override fun onFailed(errCode: String, errMsg: String) {
                    view.hideLoading()
                    view.onUpdateHeadPortraitFailed(errCode, errMsg)
                }
            })
        }

    }
}
