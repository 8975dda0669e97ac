/*
 * Requests the teacher's class list for the release-place screen and forwards the response or
 * error to the view.
 */
package com.valnotia.educationteacher.mvp.presenter

import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.mvp.contract.CareerReleasePlaceActivityContract
import com.valnotia.educationteacher.mvp.model.CareerReleasePlaceActivityModel
import com.valnotia.educationteacher.mvp.model.bean.ClassListResponse
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.rx.CConsumer

class CareerReleasePlaceActivityPresenter : BasePresenter<CareerReleasePlaceActivityContract.View>(), CareerReleasePlaceActivityContract.Presenter {
    private val model: CareerReleasePlaceActivityModel by lazy { CareerReleasePlaceActivityModel() }
    /**
     * Runs only while getMRootView() returns a view; otherwise nothing is requested and no
     * callback fires.
     */
    override fun getClassList() {
        getMRootView()?.apply {
            checkViewAttached()
            showLoading()
            val map = mutableMapOf<String, Any>()
            // The only field is a fixed "type" of "0"; the view supplies no input to this request.
            map["type"] = "0"
            val requestBody: Map<String, String> = ParamsUtils.getRequestBody(map)
            doSomething(model.getTeacherClassList(requestBody), object : CConsumer<ClassListResponse>() {
                override fun onSuccess(response: ClassListResponse) {
                    // The view callback runs before hideLoading(), so the indicator is still shown
                    // while the view handles the result.
                    onGetClassListSuccess(response)
                    hideLoading()
                }

                override fun onFailed(errCode: String, errMsg: String) {
                    onGetClassListFailed(errCode, errMsg)
                    hideLoading()
                }

            })
        }

    }

}
