/*
 * Turns actions on a topic details view into network requests. Each public method reads its inputs
 * from the attached view and rejects a missing input by calling the view's failure callback with
 * code "1002". Otherwise it builds a string map, wraps it with ParamsUtils.getRequestBody and
 * passes the matching model call to doSomething. Every request shows loading first, and its
 * CConsumer callbacks hide loading before forwarding success or failure to the view. The two reply
 * methods share doRequest, and nothing happens while mRootView is null.
 */
package com.valnotia.educationteacher.mvp.presenter

import android.text.TextUtils
import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.mvp.contract.CareerTopicDetailsActivityContract
import com.valnotia.educationteacher.mvp.model.CareerTopicDetailsActivityModel
import com.valnotia.educationteacher.mvp.model.bean.PraiseMessageResponse
import com.valnotia.educationteacher.mvp.model.bean.ReplyMessageResponse
import com.valnotia.educationteacher.mvp.model.bean.TopicPageInfoResponse
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.rx.CConsumer

class CareerTopicDetailsActivityPresenter : BasePresenter<CareerTopicDetailsActivityContract.View>(),
    CareerTopicDetailsActivityContract.Presenter {

    /**
     * Created on first use, so a presenter that never issues a request never builds the model.
     */
    private val model: CareerTopicDetailsActivityModel by lazy {
        CareerTopicDetailsActivityModel()
    }

    override fun getTopicPageInfo() {
        mRootView?.let {
            val page = it.getPage()
            val topicName = it.getTopicName()
            // Only an empty name is rejected. The failure goes out before showLoading, so no
            // hideLoading is owed on this path.
            if (topicName.isEmpty()) {
                it.onGetTopicPageInfoFailed("1002", "话题内容错误")
                return
            }
            checkViewAttached()
            it.showLoading()
            // The page comes from the view unchanged, while the page size is fixed at "20" for
            // every request.
            val data = mutableMapOf(
                "page" to page, "pageSize" to "20", "topicName" to topicName
            )
            val requestBody = ParamsUtils.getRequestBody(data)
            doSomething(model.getTopicPageInfo(requestBody), object :
                CConsumer<TopicPageInfoResponse>() {
                // `it` is the view captured when the request started, so these callbacks reach
                // that view even if mRootView changes afterwards.
                override fun onSuccess(response: TopicPageInfoResponse) {
                    it.hideLoading()
                    it.onGetTopicPageInfoSuccess(response)
                }

                override fun onFailed(errCode: String, errMsg: String) {
                    it.hideLoading()
                    it.onGetTopicPageInfoFailed(errCode, errMsg)
                }

            })
        }
    }

    override fun praiseMessage() {
        mRootView?.let {
            val replyMessageId = it.getReplyMessageId()
            // Only null is rejected here, so an empty id still goes to the server; reportMessage
            // rejects both.
            if (replyMessageId == null) {
                it.onPraiseMessageFailed("1002", "点赞信息错误")
                return
            }
            val praise = it.getIsPraise()
            val data =
                mutableMapOf("messageId" to replyMessageId, "type" to if (praise == "0") "1" else "3")
            val requestBody = ParamsUtils.getRequestBody(data)
            checkViewAttached()
            it.showLoading()
            doSomething(model.praiseMessage(requestBody), object : CConsumer<PraiseMessageResponse>() {
                override fun onSuccess(response: PraiseMessageResponse) {
                    it.hideLoading()
                    it.onPraiseMessageSuccess(response)
                }

                override fun onFailed(errCode: String, errMsg: String) {
                    it.hideLoading()
                    it.onPraiseMessageFailed(errCode, errMsg)
                }
            })
        }
    }

    override fun replyMessage() {
        mRootView?.let {
            val replyMessageId = it.getReplyMessageId()
            if (replyMessageId == null) {
                it.onReplyFailed("1002", "当前消息错误")
                return
            }
            val replyContent = it.getReplyContent()
            // TextUtils.isEmpty treats null and "" alike, which is what keeps the !! below from
            // throwing.
            if (TextUtils.isEmpty(replyContent)) {
                it.onReplyFailed("1002", "请输入评论内容")
                return
            }
            // No type key is set here because doRequest adds it.
            val data = mutableMapOf("messageId" to replyMessageId, "content" to replyContent!!)
            doRequest(data, it)
        }
    }

    /**
     * Works like replyMessage but also requires a comment id. The message id is checked first, so
     * when both are missing only the message-id failure is reported. Both replies end at the same
     * model call.
     */
    override fun replyComment() {
        mRootView?.let {
            val replyMessageId = it.getReplyMessageId()
            if (replyMessageId == null) {
                it.onReplyFailed("1002", "说说异常")
                return
            }
            val replyCommentId = it.getReplyCommentId()
            if (replyCommentId == null) {
                it.onReplyFailed("1002", "当前消息错误")
                return
            }
            val replyContent = it.getReplyContent()
            if (TextUtils.isEmpty(replyContent)) {
                it.onReplyFailed("1002", "请输入评论内容")
                return
            }
            val data = mutableMapOf(
                "messageId" to replyMessageId, "commentId" to replyCommentId, "content" to replyContent!!
            )
            doRequest(data, it)
        }
    }

    /**
     * Shared tail of both reply methods. It writes type "0" into the caller's map, overwriting any
     * existing type key, then posts through model.replyMessage and routes the result to
     * onReplySuccess or onReplyFailed.
     */
    private fun doRequest(
        data: MutableMap<String, String>,
        view: CareerTopicDetailsActivityContract.View
    ) {
        checkViewAttached()
        view.showLoading()
        data["type"] = "0"
        val requestBody = ParamsUtils.getRequestBody(data)
        doSomething(model.replyMessage(requestBody), object : CConsumer<ReplyMessageResponse>() {
            override fun onSuccess(response: ReplyMessageResponse) {
                view.hideLoading()
                view.onReplySuccess(response)
            }

            override fun onFailed(errCode: String, errMsg: String) {
                view.hideLoading()
                view.onReplyFailed(errCode, errMsg)
            }

        })
    }

    override fun reportMessage() {
        mRootView?.let {
            val replyMessageId = it.getReplyMessageId()
            // Unlike the other handlers, this one also rejects an empty id, and the !! below
            // relies on that check.
            if (replyMessageId.isNullOrEmpty()) {
                it.onReportMessageFailed("1002", "消息错误")
                return
            }
            // The value from getIsSelf is sent verbatim as the request type.
            val self = it.getIsSelf()
            checkViewAttached()
            it.showLoading()
            val data = mutableMapOf("messageId" to replyMessageId!!, "type" to self)
            val requestBody = ParamsUtils.getRequestBody(data)
            // The response body is ignored; the view only learns that the report succeeded.
            doSomething(model.reportMessage(requestBody), object : CConsumer<Any>() {
                override fun onSuccess(response: Any) {
                    it.hideLoading()
                    it.onReportMessageSuccess()
                }

                override fun onFailed(errCode: String, errMsg: String) {
                    it.hideLoading()
                    it.onReportMessageFailed(errCode, errMsg)
                }

            })
        }
    }
}
