/*
 * Presenter for a career-circle message details screen: it reads ids, flags and reply text from
 * the attached view, checks them, and builds a string map that ParamsUtils.getRequestBody wraps.
 * It then passes the matching model call, with a CConsumer, to doSomething. Each request follows
 * the same path: showLoading, the call, then a success or failure callback on the view alongside
 * hideLoading. Nothing is kept between calls, since every method re-reads its inputs from the
 * view, and all of them do nothing when getMRootView returns null. Both reply paths share
 * doRequest, which always posts to the model's replyMessage.
 */
package com.valnotia.educationteacher.mvp.presenter

import android.text.TextUtils
import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.mvp.contract.CareerCircleDetailsActivityContract
import com.valnotia.educationteacher.mvp.model.CareerCircleDetailsActivityModel
import com.valnotia.educationteacher.mvp.model.bean.MessageInfoResponse
import com.valnotia.educationteacher.mvp.model.bean.PraiseMessageResponse
import com.valnotia.educationteacher.mvp.model.bean.ReplyMessageResponse
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.rx.CConsumer

class CareerCircleDetailsActivityPresenter : BasePresenter<CareerCircleDetailsActivityContract.View>(), CareerCircleDetailsActivityContract.Presenter {

    /**
     * Built on first use, so a presenter that never sends a request never creates the model.
     */
    private val model by lazy {
        CareerCircleDetailsActivityModel()
    }

    override fun getMessageInfo() {
        getMRootView()?.let { view ->
            checkViewAttached()
            view.showLoading()
            val messageId = view.getMessageId()
            // showLoading has already run above, so this null-id branch must call hideLoading
            // itself or the loading indicator would stay up.
            if (messageId == null) {
                view.onGetMessageFailed("1002", "说说异常")
                view.hideLoading()
            } else {
                val map = mutableMapOf<String, String>()
                map["messageId"] = messageId
                doSomething(model.getMessageInfo(ParamsUtils.getRequestBody(map)),
                        object : CConsumer<MessageInfoResponse>(){
                            override fun onSuccess(response: MessageInfoResponse) {
                                view.onGetMessageSuccess(response)
                                view.hideLoading()
                            }

                            override fun onFailed(errCode: String, errMsg: String) {
                                view.onGetMessageFailed(errCode, errMsg)
                                view.hideLoading()
                            }

                        })
            }
        }
    }

    override fun praiseMessage() {
        getMRootView()?.let { view ->
            val messageId = view.getMessageId()
            // Unlike getMessageInfo, the id is checked before showLoading, so this branch needs no
            // hideLoading. A missing id is reported through the message-info failure callback, not
            // the praise one.
            if (messageId == null) {
                view.onGetMessageFailed("1002", "说说异常")
            } else {
                val isPraise = view.getIsPraise()
                val map = mutableMapOf<String, String>()
                map["messageId"] = messageId
                // An isPraise of exactly "0" sends type "1"; any other value, null included, sends
                // "3". For example, an isPraise of "1" gives type "3".
                map["type"] = if (isPraise == "0")  "1" else "3"
                checkViewAttached()
                view.showLoading()
                doSomething(model.praiseMessage(ParamsUtils.getRequestBody(map)),
                        object : CConsumer<PraiseMessageResponse>(){
                            override fun onSuccess(response: PraiseMessageResponse) {
                                view.onPraiseMessageSuccess(response)
                                view.hideLoading()
                            }

                            override fun onFailed(errCode: String, errMsg: String) {
                                view.onPraiseMessageFailed(errCode, errMsg)
                                view.hideLoading()
                            }

                        })
            }

        }
    }

    override fun replyMessage() {
        getMRootView()?.let { view ->
            val messageId = view.getMessageId()
            if (messageId == null) {
                view.onGetMessageFailed("1002", "说说异常")
            } else {
                val replyContent = view.getReplyContent()
                // TextUtils.isEmpty is true for null as well as for "", and replyContent is a
                // local val, so the !! below cannot throw once this check is passed.
                if (TextUtils.isEmpty(replyContent)) {
                    view.onReplyFailed("1002", "请输入评论内容")
                } else {
                    // Top-level reply: the body holds messageId, content and a fixed type "1",
                    // with no commentId.
                    doRequest(ParamsUtils.getRequestBody(mutableMapOf("messageId" to messageId, "content" to replyContent!!, "type" to "1")), view)
                }
            }
        }
    }

    override fun replyComment() {
        getMRootView()?.let { view ->
            val messageId = view.getMessageId()
            if (messageId == null) {
                view.onGetMessageFailed("1002", "说说异常")
            } else {
                val replyCommentId = view.getReplyCommentId()
                // The target comment is checked before the text, so when both are missing only the
                // comment error reaches onReplyFailed.
                if (replyCommentId == null) {
                    view.onReplyFailed("1002", "当前消息错误")
                } else {
                    val replyContent = view.getReplyContent()
                    if (TextUtils.isEmpty(replyContent)) {
                        view.onReplyFailed("1002", "请输入评论内容")
                    } else {
                        // Same body as replyMessage plus commentId, sent through the same model
                        // replyMessage call.
                        doRequest(ParamsUtils.getRequestBody(mutableMapOf("messageId" to messageId, "commentId" to replyCommentId, "content" to replyContent!!, "type" to "1")), view)
                    }
                }
            }
        }
    }

    /**
     * Shared by both reply paths. Callers must check their inputs first, because this method only
     * starts loading and sends. On failure, hideLoading runs before onReplyFailed; on success, the
     * view gets the response first.
     */
    private fun doRequest(params: Map<String, String>, view: CareerCircleDetailsActivityContract.View) {
        checkViewAttached()
        view.showLoading()
        doSomething(model.replyMessage(params),
                object : CConsumer<ReplyMessageResponse>(){
                    override fun onSuccess(response: ReplyMessageResponse) {
                        view.onReplySuccess(response)
                        view.hideLoading()
                    }

                    override fun onFailed(errCode: String, errMsg: String) {
                        view.hideLoading()
                        view.onReplyFailed(errCode, errMsg)
                    }

                })

    }

    override fun reportMessage() {
        getMRootView()?.let { view ->
            checkViewAttached()
            view.showLoading()
            // The body carries the message id and, as "type", getIsSelf.
            doSomething(model.reportMessage(ParamsUtils.getRequestBody(mutableMapOf("messageId" to view.getMessageId(), "type" to view.getIsSelf()))),
                    object : CConsumer<Any>() {
                        // The response body is ignored; success only tells the view to finish
                        // loading and report.
                        override fun onSuccess(response: Any) {
                            view.hideLoading()
                            view.onReportMessageSuccess()
                        }

                        override fun onFailed(errCode: String, errMsg: String) {
                            view.hideLoading()
                            view.onReportMessageFailed(errCode, errMsg)
                        }
                    })
        }
    }
}
