/*
 * Defines the MVP contract for one message's detail screen. The presenter methods take no
 * arguments, so their inputs must come from elsewhere, such as the View getters. Each request
 * reports back through a success and failed callback pair, and failures carry an error code and
 * message.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter
import com.valnotia.educationteacher.mvp.model.bean.MessageInfoResponse
import com.valnotia.educationteacher.mvp.model.bean.PraiseMessageResponse
import com.valnotia.educationteacher.mvp.model.bean.ReplyMessageResponse

interface CareerCircleDetailsActivityContract {
    /**
     * The id and reply content getters may return null, while the praise and self flags are
     * non-null strings.
     */
    interface View : IBaseView {

        fun getMessageId(): String?
        fun getReplyCommentId(): String?
        fun getIsPraise(): String
        fun getIsSelf(): String
        fun getReplyContent(): String?

        fun onGetMessageSuccess(response: MessageInfoResponse)
        fun onGetMessageFailed(errCode: String, errMsg: String)
        fun onPraiseMessageSuccess(response: PraiseMessageResponse)
        fun onPraiseMessageFailed(errCode: String, errMsg: String)
        fun onReplySuccess(response: ReplyMessageResponse)
        fun onReplyFailed(errCode: String, errMsg: String)
        /**
         * A successful report carries no response body, only the success signal.
         */
        fun onReportMessageSuccess()
        fun onReportMessageFailed(errCode: String, errMsg: String)
    }

    interface Presenter : IPresenter<View> {
        fun getMessageInfo()
        fun praiseMessage()
        fun replyMessage()
        /**
         * Shares onReplySuccess and onReplyFailed with replyMessage, so the callback alone does
         * not show which of the two requests finished.
         */
        fun replyComment()
        fun reportMessage()
    }
}
