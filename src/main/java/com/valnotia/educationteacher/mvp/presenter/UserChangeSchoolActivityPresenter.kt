/*
 * Sends the school search and school update requests for the change-school screen, each driven by
 * one value read from the view. Both methods follow the same path. They read the input from the
 * attached view and report an empty one straight back with code "1002" and no request. Otherwise
 * they show loading, wrap the single parameter with an action name and SystemInfo.cmd into a
 * request body, and hand the model's call to doSomething. Each callback forwards the outcome to
 * the same captured view and then hides loading.
 */
package com.valnotia.educationteacher.mvp.presenter

import android.text.TextUtils
import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.mvp.contract.UserChangeSchoolActivityContract
import com.valnotia.educationteacher.mvp.model.UserChangeSchoolActivityModel
import com.valnotia.educationteacher.mvp.model.bean.SearchSchoolResponse
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.rx.CConsumer
import com.valnotia.educationteacher.utils.SystemInfo

class UserChangeSchoolActivityPresenter : BasePresenter<UserChangeSchoolActivityContract.View>(),
    UserChangeSchoolActivityContract.Presenter {

    /**
     * Built on first use, so a presenter whose methods are never called never creates a model.
     */
    private val model: UserChangeSchoolActivityModel by lazy { UserChangeSchoolActivityModel() }

    override fun searchSchool() {
        mRootView?.let { view ->
            val areaCode = view.getAreaCode()
            // TextUtils.isEmpty is true for both null and "", so the !! below cannot throw on this
            // local value. Because the check runs before showLoading, a missing area never shows
            // the loading indicator.
            if (TextUtils.isEmpty(areaCode)) {
                view.onSearchSchoolFailed("1002", "请选择所在区域")
                return
            }
            checkViewAttached()
            view.showLoading()
            val cmd = SystemInfo.cmd
            val params = mutableMapOf<String, String>("areaCode" to areaCode!!)
            val body = ParamsUtils.getRequestBody("searchSchool", cmd, params)

            doSomething(model.searchSchool(body), object : CConsumer<SearchSchoolResponse>() {
                override fun onSuccess(response: SearchSchoolResponse) {
                    view.onSearchSchoolSuccess(response)
                    view.hideLoading()
                }

                override fun onFailed(errCode: String, errMsg: String) {
                    view.onSearchSchoolFailed(errCode, errMsg)
                    view.hideLoading()
                }

            })
        }
    }

    /**
     * Same flow as searchSchool, with the chosen school code sent under the "updateSchool" action;
     * the success callback ignores the response body and only signals completion.
     */
    override fun updateSchool() {
        mRootView?.let { view ->
            val schoolCode = view.getSchoolCode()
            if (TextUtils.isEmpty(schoolCode)) {
                view.onUpdateSchoolFailed("1002", "请选择学校")
                return
            }
            checkViewAttached()
            view.showLoading()
            val cmd = SystemInfo.cmd
            val params = mutableMapOf<String, String>("schoolCode" to schoolCode!!)
            val body = ParamsUtils.getRequestBody("updateSchool", cmd, params)

            doSomething(model.updateSchool(body), object : CConsumer<Any>() {
                override fun onSuccess(response: Any) {
                    view.onUpdateSchoolSuccess()
                    view.hideLoading()
                }

                override fun onFailed(errCode: String, errMsg: String) {
                    view.onUpdateSchoolFailed(errCode, errMsg)
                    view.hideLoading()
                }
            })
        }
    }
}
