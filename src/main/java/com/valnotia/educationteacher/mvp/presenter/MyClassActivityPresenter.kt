/*
 * Fetches class information for the view: getMyClassInfo shows loading, sends the model request
 * through doSomething, and hands the outcome to the view's success or failed callback.
 */
package com.valnotia.educationteacher.mvp.presenter

import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.mvp.contract.MyClassActivityContract
import com.valnotia.educationteacher.mvp.model.MyClassActivityModel
import com.valnotia.educationteacher.mvp.model.bean.MyClassInfoResponse
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.rx.CConsumer

import java.util.LinkedHashMap

class MyClassActivityPresenter :
    BasePresenter<MyClassActivityContract.View>(),
    MyClassActivityContract.Presenter {

    private val model: MyClassActivityModel by lazy {
        MyClassActivityModel()
    }

    /**
     * There is no early return for a missing view, and every view call is null-safe, so a detached
     * view simply receives none of these calls.
     */
    override fun getMyClassInfo() {
        checkViewAttached()
        mRootView?.showLoading()
        // No extra fields are added, so the request body is built from an empty map.
        val extraData= LinkedHashMap<String,String>()
        val requestBody=ParamsUtils.getRequestBody(extraData)
        doSomething(model.getMyClassInfoList(requestBody),
            object : CConsumer<MyClassInfoResponse>(){
                override fun onSuccess(response: MyClassInfoResponse) {
                    mRootView?.hideLoading()
                    // Only the subjectList part of the response reaches the view.
                    mRootView?.getMyClassInfoSuccess(response.subjectList)
                }

                override fun onFailed(errCode: String, errMsg: String) {
                    mRootView?.hideLoading()
                    mRootView?.getMyClassInfoFailed(errCode,errMsg)
                }
            })
    }
}
