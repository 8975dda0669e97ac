/*
 * Checks the feedback text from the attached view and submits it through the model, showing
 * loading during the request. Success or failure is reported back to the view.
 */
package com.valnotia.educationteacher.mvp.presenter

import android.text.TextUtils
import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.mvp.contract.FeedBackActivityContract
import com.valnotia.educationteacher.mvp.model.FeedBackActivityModel
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.rx.CConsumer
import com.valnotia.educationteacher.utils.SystemInfo

class FeedBackActivityPresenter : BasePresenter<FeedBackActivityContract.View>(),
    FeedBackActivityContract.Presenter {

    private val model: FeedBackActivityModel by lazy {
        FeedBackActivityModel()
    }

    override fun feedback() {
        mRootView?.let {
            val content = it.getContent()
            // Null and empty text are both rejected with code "1002" before loading is shown,
            // which also makes the !! below unable to throw.
            if (TextUtils.isEmpty(content)) {
                it.onFeedbackFailed("1002", "请填写意见内容")
                return
            }
            checkViewAttached()
            it.showLoading()
            val data = mutableMapOf("content" to content!!)
            val requestBody =
                ParamsUtils.getRequestBody("feedback", SystemInfo.cmd, data)
            doSomething(model.feedback(requestBody), object : CConsumer<Any>() {
                override fun onSuccess(response: Any) {
                    it.hideLoading()
                    it.onFeedbackSuccess()
                }

                override fun onFailed(errCode: String, errMsg: String) {
                    it.hideLoading()
                    it.onFeedbackFailed(errCode, errMsg)
                }

            })
        }
    }
}
