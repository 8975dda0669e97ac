/*
 * Defines the MVP contract for a topic's detail page. The presenter loads the paged topic info and
 * handles praise, reply, comment-reply and report actions. Each action reports back through a
 * success and failed callback pair, and failures carry an error code and message.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter
import com.valnotia.educationteacher.mvp.model.bean.PraiseMessageResponse
import com.valnotia.educationteacher.mvp.model.bean.ReplyMessageResponse
import com.valnotia.educationteacher.mvp.model.bean.TopicPageInfoResponse

interface CareerTopicDetailsActivityContract {
    interface View : IBaseView {

        /**
         * The topic name is non-null, while the reply ids and reply content may be null.
         */
        fun getTopicName(): String
        fun getReplyMessageId(): String?
        fun getReplyCommentId(): String?
        fun getIsPraise(): String
        fun getIsSelf(): String
        fun getReplyContent(): String?
        fun getPage(): String

        fun onGetTopicPageInfoSuccess(response: TopicPageInfoResponse)
        fun onGetTopicPageInfoFailed(errCode: String, errMsg: String)
        fun onPraiseMessageSuccess(response: PraiseMessageResponse)
        fun onPraiseMessageFailed(errCode: String, errMsg: String)
        fun onReplySuccess(response: ReplyMessageResponse)
        fun onReplyFailed(errCode: String, errMsg: String)
        fun onReportMessageSuccess()
        fun onReportMessageFailed(errCode: String, errMsg: String)
    }

    interface Presenter : IPresenter<View> {

        fun getTopicPageInfo()
        fun praiseMessage()
        /**
         * replyMessage and replyComment share the onReplySuccess and onReplyFailed callbacks.
         */
        fun replyMessage()
        fun replyComment()
        /**
         * Reports its result through onReportMessageSuccess, which has no payload, or
         * onReportMessageFailed.
         */
        fun reportMessage()


    }
}
