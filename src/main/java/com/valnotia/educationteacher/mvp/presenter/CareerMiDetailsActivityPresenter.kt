/*
 * Fetches one page of the rice list for the details screen, using the view's page number and a
 * fixed page size of 20, then hides the loading indicator and passes the result or error back to
 * the view.
 */
package com.valnotia.educationteacher.mvp.presenter

import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.mvp.contract.CareerMiDetailsActivityContract
import com.valnotia.educationteacher.mvp.model.CareerMiDetailsActivityModel
import com.valnotia.educationteacher.mvp.model.bean.RiceListResponse
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.rx.CConsumer
import com.valnotia.educationteacher.utils.SystemInfo

class CareerMiDetailsActivityPresenter : BasePresenter<CareerMiDetailsActivityContract.View>(), CareerMiDetailsActivityContract.Presenter {
    private val model: CareerMiDetailsActivityModel by lazy { CareerMiDetailsActivityModel() }
    override fun getRiceList() {
        // The attach check runs before the null test on getMRootView(), the opposite order from
        // the other presenters.
        checkViewAttached()
        getMRootView()?.apply {
            showLoading()
            val map = mutableMapOf<String, Any>()
            map["page"] = getPage().toString()
            map["pageSize"] = 20.toString()
            // This overload of getRequestBody takes the "riceList" name and SystemInfo.cmd in
            // addition to the map.
            val requestBody: Map<String, String> = ParamsUtils.getRequestBody("riceList", SystemInfo.cmd, map)
            doSomething(model.getRiceList(requestBody), object : CConsumer<RiceListResponse>() {
                override fun onSuccess(response: RiceListResponse) {
                    hideLoading()
                    onGetRiceListSuccess(response)
                }

                override fun onFailed(errCode: String, errMsg: String) {
                    hideLoading()
                    onGetRiceListFailed(errCode, errMsg)
                }

            })
        }

    }

}
