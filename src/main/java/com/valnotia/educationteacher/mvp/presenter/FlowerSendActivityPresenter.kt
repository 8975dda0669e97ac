/*
 * Drives the flower-sending screen: it fetches comments for the send type currently chosen in the
 * view and submits one comment to many students at once. Each method reads its inputs from the
 * attached view, validates them, shows loading, passes the model's request to doSomething with a
 * CConsumer, and reports back through the view. commentList keeps the type it sent and compares it
 * with the view's type again when the reply arrives.
 */
package com.valnotia.educationteacher.mvp.presenter

import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.mvp.contract.FlowerSendActivityContract
import com.valnotia.educationteacher.mvp.model.FlowerSendActivityModel
import com.valnotia.educationteacher.mvp.model.bean.CommentListResponse
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.rx.CConsumer
import com.valnotia.educationteacher.utils.SystemInfo

class FlowerSendActivityPresenter : BasePresenter<FlowerSendActivityContract.View>(),
    FlowerSendActivityContract.Presenter {
    private val model by lazy { FlowerSendActivityModel() }
    override fun assess() {
    }

    override fun commentList() {
        // The send type read here is both what the request carries and what each reply is checked
        // against.
        mRootView?.let { v ->
            v.getSendType().let { type ->
                checkViewAttached()
                v.showLoading()

                // This overload of getRequestBody also takes the name commentList and
                // SystemInfo.cmd alongside the type map.
                doSomething(model.commentList(ParamsUtils.getRequestBody("commentList", SystemInfo.cmd, mutableMapOf("type" to type))), object : CConsumer<CommentListResponse>() {
                    override fun onSuccess(response: CommentListResponse) {
                        // A tab switched meanwhile leaves this answer out: it is not that tab's list.
                        if (v.getSendType() == type) v.onGetCommentListSuccess(response)
                        // Loading is hidden whether or not the reply still matches the view's
                        // type, so a stale reply still ends the loading state.
                        v.hideLoading()
                    }

                    override fun onFailed(errCode: String, errMsg: String) {
                        if (v.getSendType() == type) v.onGetCommentListFailed(errCode, errMsg)
                        // As on success, hideLoading runs even when the failure is dropped for a
                        // changed type.
                        v.hideLoading()
                    }
                })
            }
        }
    }

    override fun batchAssess() {
        mRootView?.let { v ->
            v.getSendType().let { type ->
                v.getStudentCode().let { codeList ->
                    if (codeList.isEmpty()) {
                        // An empty student list fails locally before the comment text is even
                        // read.
                        v.onAssessFailed("1002", "学生选择错误")
                    } else {
                        v.getAssessContent().let { content ->
                            if (content.isNullOrEmpty()) {
                                // A null or empty comment also fails locally with code 1002;
                                // nothing is sent and no loading is shown.
                                v.onAssessFailed("1002", "请填写评语")
                            } else {
                                checkViewAttached()
                                v.showLoading()

                                // getRequestAnyBody is used because the map mixes strings with the
                                // student code list. The assessType is always "6".
                                doSomething(
                                    model.batchAssess(ParamsUtils.getRequestAnyBody(mutableMapOf(
                                        "type" to type,
                                        "assessType" to "6",
                                        "studentCodeList" to codeList,
                                        "assessContent" to content
                                    ))), object : CConsumer<Any>() {
                                        // The response body is ignored; success only tells the
                                        // view to go on.
                                        override fun onSuccess(response: Any) {
                                            v.onAssessSuccess()
                                            v.hideLoading()

                                        }

                                        override fun onFailed(errCode: String, errMsg: String) {
                                            // Failure is reported before loading is hidden, the
                                            // reverse of the other presenters' failure order.
                                            v.onAssessFailed(errCode, errMsg)
                                            v.hideLoading()
                                        }
                                    })
                            }
                        }
                    }
                }
            }
        }
    }
}
