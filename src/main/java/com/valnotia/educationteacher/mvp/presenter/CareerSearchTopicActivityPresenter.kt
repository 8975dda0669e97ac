/*
 * Sends a paged topic search built from values the attached view supplies, then reports the
 * outcome back to that view. The page, search text and search type are read from the view and
 * packed into a request body. The model's call is handed to doSomething with a consumer that hides
 * loading before forwarding either the response or the error.
 */
package com.valnotia.educationteacher.mvp.presenter

import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.mvp.contract.CareerSearchTopicActivityContract
import com.valnotia.educationteacher.mvp.model.CareerSearchTopicActivityModel
import com.valnotia.educationteacher.mvp.model.bean.SearchTopicResponse
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.rx.CConsumer

class CareerSearchTopicActivityPresenter : BasePresenter<CareerSearchTopicActivityContract.View>(),
    CareerSearchTopicActivityContract.Presenter {
    private val model by lazy {
        CareerSearchTopicActivityModel()
    }

    override fun searchTopic() {
        // With no view attached the method returns at once, so no loading is shown and no request
        // is made.
        var view = mRootView ?: return
        checkViewAttached()
        view.showLoading()
        val map = mutableMapOf<String, String>()
        // Pages of 20 results; the view counts the page.
        map["page"] = view.getPage()
        map["pageSize"] = "20"
        // A null search name is sent as an empty string, so the info key is always present.
        map["info"] = view.getLikeTopicName() ?: ""
        map["type"] = view.getSearchType()
        val params = ParamsUtils.getRequestBody(map)
        doSomething(model.searchTopic(params), object : CConsumer<SearchTopicResponse>() {
            override fun onSuccess(response: SearchTopicResponse) {
                // Both callbacks hide loading before passing the result on, which pairs with the
                // showLoading call above.
                view.hideLoading()
                view.onSearchTopicSuccess(response)
            }
            override fun onFailed(errCode: String, errMsg: String) {
                view.hideLoading()
                view.onSearchTopicFailed(errCode, errMsg)
            }
        })
    }
}
