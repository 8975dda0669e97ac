/*
 * Drives the home screen's message feed. Each override reads its inputs from the attached view
 * through mRootView and builds a parameter map, which ParamsUtils turns into a request body. The
 * model's call is then passed to doSomething with a CConsumer. When no view is attached, every
 * call does nothing. Each result goes back to a matching success or failure callback on the view,
 * and the loading indicator is shown before the request and hidden on both outcomes. Input checks
 * run before loading is shown, so rejected input reports a failure with no loading state to clear.
 */
package com.valnotia.educationteacher.mvp.presenter

import android.text.TextUtils
import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.mvp.contract.HomeFragmentContract
import com.valnotia.educationteacher.mvp.model.HomeFragmentModel
import com.valnotia.educationteacher.mvp.model.bean.PageInfoMessageResponse
import com.valnotia.educationteacher.mvp.model.bean.PageInfoResponse
import com.valnotia.educationteacher.mvp.model.bean.PraiseMessageResponse
import com.valnotia.educationteacher.mvp.model.bean.ReplyMessageResponse
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.rx.CConsumer

class HomeFragmentPresenter : BasePresenter<HomeFragmentContract.View>(), HomeFragmentContract.Presenter {

    /**
     * Created on first use and then reused by every later request in this presenter.
     */
    private val model: HomeFragmentModel by lazy { HomeFragmentModel() }

    /**
     *  获取系统消息，pageSize=5
     */
    override fun getPageInfo() {
        mRootView?.apply {
            checkViewAttached()
            showLoading()
            // Unlike teacherPage, no page value is sent, only pageSize and messageType.
            val params = mutableMapOf<String, String>().apply {
                set("pageSize", 5.toString())
                set("messageType", getMessageType())
            }
            doSomething(model.pageInfo(ParamsUtils.getRequestBody(params)), object : CConsumer<PageInfoResponse>() {
                override fun onSuccess(response: PageInfoResponse) {
                    // Here the view's callback runs before hideLoading, in both branches. The
                    // other requests in this class hide loading first.
                    onGetPageInfoSuccess(response)
                    hideLoading()
                }

                override fun onFailed(errCode: String, errMsg: String) {
                    onGetPageInfoFailed(errCode, errMsg)
                    hideLoading()
                }
            })
        }
    }

    /**
     *  分页获取消息，pageSize=5
     */
    override fun teacherPage() {
        mRootView?.apply {
            checkViewAttached()
            showLoading()
            val params = mutableMapOf<String, String>().apply {
                set("pageSize", 5.toString())
                set("page", getPage())
                set("messageType", getMessageType())
            }
            doSomething(model.teacherPage(ParamsUtils.getRequestBody(params)), object : CConsumer<PageInfoMessageResponse>() {
                override fun onSuccess(response: PageInfoMessageResponse) {
                    hideLoading()
                    onGetTeacherPageSuccess(response)
                }

                override fun onFailed(errCode: String, errMsg: String) {
                    hideLoading()
                    onGetTeacherPageFailed(errCode, errMsg)
                }
            })
        }
    }

    override fun praiseMessage() {
        mRootView?.apply {
            val messageId = getReplyMessageId()
            // A null id stops here with code 1002, before checkViewAttached or showLoading run.
            if (messageId == null) {
                onPraiseMessageFailed("1002", "点赞信息错误")
                return
            }
            val praise = getIsPraise()
            val params = mutableMapOf<String, String>().apply {
                set("messageId", messageId)
                set("type", if (praise == "0") "1" else "3")
            }
            checkViewAttached()
            showLoading()
            doSomething(model.praiseMessage(ParamsUtils.getRequestBody(params)), object : CConsumer<PraiseMessageResponse>() {
                override fun onSuccess(response: PraiseMessageResponse) {
                    hideLoading()
                    onPraiseMessageSuccess(response)
                }

                override fun onFailed(errCode: String, errMsg: String) {
                    hideLoading()
                    onPraiseMessageFailed(errCode, errMsg)
                }
            })
        }
    }

    /**
     * 回复消息
     */
    override fun replyMessage() {
        mRootView?.apply {
            val messageId = getReplyMessageId()
            if (messageId == null) {
                onReplyFailed("1002", "当前消息错误")
                return
            }
            val msg = getReplyContent()
            // TextUtils.isEmpty is true for null as well as zero length, so past this check msg is
            // non-null and the !! below cannot throw.
            if (TextUtils.isEmpty(msg)) {
                onReplyFailed("1002", "请输入评论内容")
                return
            }
            // this is the view receiver from apply, passed to doRequest so the reply callbacks
            // reach the same view.
            doRequest(mutableMapOf("messageId" to messageId, "content" to msg!!), this)
        }
    }

    /**
     * 回复评论
     */
    override fun replyComment() {
        mRootView?.apply {
            // The message id is checked before the comment id, so when both are missing the
            // message-id error is the one reported.
            val messageId = getReplyMessageId()
            if (messageId == null) {
                onReplyFailed("1002", "说说异常")
                return
            }
            val commentId = getReplyCommentId()
            if (commentId == null) {
                onReplyFailed("1002", "当前消息错误")
                return
            }
            val msg = getReplyContent()
            if (TextUtils.isEmpty(msg)) {
                onReplyFailed("1002", "请输入评论内容")
                return
            }
            doRequest(mutableMapOf("messageId" to messageId, "commentId" to commentId, "content" to msg!!), this)
        }
    }

    /**
     * Shared by replyMessage and replyComment. The map must be mutable because type is written
     * into it here, and callers must validate their fields before calling.
     */
    private fun doRequest(data: MutableMap<String, String>, view: HomeFragmentContract.View) {
        checkViewAttached()
        view.showLoading()
        // Both callers get type "0", which overwrites any type already in the map. The two
        // requests differ only in whether commentId is present.
        data["type"] = "0"
        doSomething(model.replyMessage(ParamsUtils.getRequestBody(data)), object : CConsumer<ReplyMessageResponse>() {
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

    /**
     * 举报消息
     */
    override fun reportMessage() {
        mRootView?.apply {
            val messageId = getReplyMessageId()
            // Unlike the other id checks in this class, a zero-length id is rejected here as well
            // as null.
            if (messageId.isNullOrEmpty()) {
                onReportMessageFailed("1002", "消息错误")
                return
            }
            // The type comes from getIsSelf as-is, with no validation.
            val type = getIsSelf()
            checkViewAttached()
            showLoading()
            val params = mutableMapOf<String, String>().apply {
                set("messageId", messageId)
                set("type", type)
            }
            // The response is typed Any and not read, so success calls onReportMessageSuccess with
            // no data.
            doSomething(model.reportMessage(ParamsUtils.getRequestBody(params)), object : CConsumer<Any>() {
                override fun onSuccess(response: Any) {
                    hideLoading()
                    onReportMessageSuccess()
                }

                override fun onFailed(errCode: String, errMsg: String) {
                    hideLoading()
                    onReportMessageFailed(errCode, errMsg)
                }
            })
        }
    }
}
