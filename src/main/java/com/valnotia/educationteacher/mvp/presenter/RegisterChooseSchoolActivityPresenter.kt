/*
 * Sends the region picked in the view to a school search and hands the result back to the view.
 * searchSchool reads three region codes from the attached view and wraps them into a request body.
 * It runs the model call through doSomething and, in either callback, hides the loading indicator
 * before passing on the response or the error.
 */
package com.valnotia.educationteacher.mvp.presenter

import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.mvp.contract.RegisterChooseSchoolActivityContract
import com.valnotia.educationteacher.mvp.model.RegisterChooseSchoolActivityModel
import com.valnotia.educationteacher.mvp.model.bean.SearchSchoolResponse
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.rx.CConsumer
import com.orhanobut.logger.Logger

class RegisterChooseSchoolActivityPresenter : BasePresenter<RegisterChooseSchoolActivityContract.View>(), RegisterChooseSchoolActivityContract.Presenter {

    /**
     * Built on first use, so a presenter that never searches never creates a model.
     */
    private val model: RegisterChooseSchoolActivityModel by lazy { RegisterChooseSchoolActivityModel() }

    override fun searchSchool() {
        getMRootView()?.let { mRootView ->
            val province = mRootView.getProvinceCode() ?: ""
            val city = mRootView.getCityCode() ?: ""
            val county = mRootView.getCountyCode() ?: ""
            checkViewAttached()
            mRootView.showLoading()
            val map = mutableMapOf<String, String?>()
            map["province"] = province
            map["city"] = city
            // The county code goes out under the key area.
            map["area"] = county
            val requestBody = ParamsUtils.getRequestBody(map)
            doSomething(model.searchSchool(requestBody), object : CConsumer<SearchSchoolResponse>() {
                override fun onSuccess(response: SearchSchoolResponse) {
                    mRootView.hideLoading()
                    mRootView.onSearchSchoolSuccess(response)
                }

                override fun onFailed(errCode: String, errMsg: String) {
                    // The message is logged before the view hears of the failure, while errCode is
                    // only passed on.
                    Logger.e(errMsg)
                    mRootView.hideLoading()
                    mRootView.onSearchSchoolFailed(errCode, errMsg)
                }
            })
        }
    }

}
