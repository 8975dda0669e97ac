/*
 * Drives the career screen's network calls: loading the growth feed and its later pages, and
 * liking, replying to and reporting a message. Each method reads its inputs from the attached view
 * and packs them into a map, which ParamsUtils.getRequestBody turns into a string map. It then
 * hands the matching model call and a CConsumer to doSomething. The consumer's onSuccess or
 * onFailed passes the result to a view callback and hides the loading indicator. Message actions
 * read their id from getReplyMessageId(); when the view supplies none, they report a local "1002"
 * failure and send nothing.
 */
package com.valnotia.educationteacher.mvp.presenter

import android.text.TextUtils
import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.mvp.contract.CareerFragmentContract
import com.valnotia.educationteacher.mvp.model.CareerFragmentModel
import com.valnotia.educationteacher.mvp.model.bean.CareerMainResponse
import com.valnotia.educationteacher.mvp.model.bean.PraiseMessageResponse
import com.valnotia.educationteacher.mvp.model.bean.ReplyMessageResponse
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.rx.CConsumer

class CareerFragmentPresenter : BasePresenter<CareerFragmentContract.View>(), CareerFragmentContract.Presenter {
    /**
     * Created on first use and then reused by every request this presenter makes.
     */
    private val model: CareerFragmentModel by lazy { CareerFragmentModel() }
    override fun getCareerInfo() {
        // Everything below runs only while getMRootView() returns a view; with none, nothing is
        // sent and no failure is reported.
        getMRootView()?.apply {
            checkViewAttached()
            showLoading()
            val map = mutableMapOf<String, Any>()
            // Page size is sent as the string "5", and no page field is added, unlike
            // getTeacherGrowingPage.
            map["pageSize"] = "5"
            val requestBody: Map<String, String> = ParamsUtils.getRequestBody(map)
            doSomething(model.teacherGrowing(requestBody), object : CConsumer<CareerMainResponse>() {
                override fun onSuccess(response: CareerMainResponse) {
                    // Loading is hidden before the view callback here, the reverse of the order in
                    // the message actions below.
                    hideLoading()
                    onGetCareerInfoSuccess(response)
                }

                override fun onFailed(errCode: String, errMsg: String) {
                    hideLoading()
                    onGetCareerInfoFailed(errCode, errMsg)
                }

            })
        }

    }

    /**
     * Results go to the same onGetCareerInfoSuccess/onGetCareerInfoFailed callbacks as
     * getCareerInfo, so the view gets no signal from this presenter about which request answered.
     */
    override fun getTeacherGrowingPage() {
        getMRootView()?.apply {
            checkViewAttached()
            showLoading()
            val map = mutableMapOf<String, Any>()
            map["pageSize"] = "5"
            map["page"] = getPage()
            val requestBody: Map<String, String> = ParamsUtils.getRequestBody(map)
            doSomething(model.getTeacherGrowingPage(requestBody), object : CConsumer<CareerMainResponse>() {
                override fun onSuccess(response: CareerMainResponse) {
                    hideLoading()
                    onGetCareerInfoSuccess(response)
                }

                override fun onFailed(errCode: String, errMsg: String) {
                    hideLoading()
                    onGetCareerInfoFailed(errCode, errMsg)
                }

            })
        }

    }

    override fun praiseMessage() {
        getMRootView()?.apply {
            // A null id skips the request and falls through to the elvis branch, which reports
            // code "1002" through onPraiseMessageFailed.
            getReplyMessageId()?.let {
                val map = mutableMapOf<String, Any>()
                map["messageId"] = it
                val requestBody: Map<String, String> = ParamsUtils.getRequestBody(map)
                // The map is built before the attach check and the loading indicator, so a missing
                // id never shows loading.
                checkViewAttached()
                showLoading()
                doSomething(model.praiseMessage(requestBody), object : CConsumer<PraiseMessageResponse>() {
                    override fun onSuccess(response: PraiseMessageResponse) {
                        onPraiseMessageSuccess(response)
                        hideLoading()
                    }

                    override fun onFailed(errCode: String, errMsg: String) {
                        onPraiseMessageFailed(errCode, errMsg)
                        hideLoading()
                    }
                })
            } ?: onPraiseMessageFailed("1002", "点赞信息错误")
        }

    }

    override fun replyMessage() {
        getMRootView()?.apply {
            // Same id lookup as praiseMessage; a null id reports "1002" through onReplyFailed
            // without looking at the content.
            getReplyMessageId()?.let {
                val content = getReplyContent()
                // TextUtils.isEmpty is true for both null and "", so a blank reply is rejected
                // locally and the else branch only sees non-null text, which the !! below relies
                // on.
                if (TextUtils.isEmpty(content)) {
                    onReplyFailed("1002", "请输入评论内容")
                } else {
                    val map = mutableMapOf<String, Any>()
                    map["messageId"] = it
                    map["content"] = content!!
                    val requestBody: Map<String, String> = ParamsUtils.getRequestBody(map)
                    checkViewAttached()
                    showLoading()
                    doSomething(model.replyMessage(requestBody), object : CConsumer<ReplyMessageResponse>() {
                        override fun onSuccess(response: ReplyMessageResponse) {
                            onReplySuccess(response)
                            hideLoading()
                        }

                        override fun onFailed(errCode: String, errMsg: String) {
                            onReplyFailed(errCode, errMsg)
                            hideLoading()
                        }

                    })
                }
            } ?: onReplyFailed("1002", "当前消息错误")

        }

    }

    override fun reportMessage() {
        getMRootView()?.apply {
            // Unlike praise and reply, an empty-string id is also rejected here, because
            // isNullOrEmpty checks for both null and empty.
            val messageId = getReplyMessageId()
            if (!messageId.isNullOrEmpty()) {
                // getIsSelf() is sent as the report's "type" field.
                val type = getIsSelf()
                checkViewAttached()
                showLoading()
                messageId?.let {
                    val map = mutableMapOf<String, Any>()
                    map["messageId"] = it
                    map["type"] = type
                    val requestBody: Map<String, String> = ParamsUtils.getRequestBody(map)
                    // The response is typed Any and its content is not read; success only triggers
                    // onReportMessageSuccess().
                    doSomething(model.reportMessage(requestBody), object : CConsumer<Any>() {
                        override fun onSuccess(response: Any) {
                            onReportMessageSuccess()
                            hideLoading()
                        }

                        override fun onFailed(errCode: String, errMsg: String) {
                            onReportMessageFailed(errCode, errMsg)
                            hideLoading()
                        }

                    })
                }
            } else {
                onReportMessageFailed("1002", "消息错误")
            }
        }

    }
}
