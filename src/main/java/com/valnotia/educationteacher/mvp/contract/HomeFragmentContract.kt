/*
 * Defines the MVP contract for the home fragment. The presenter loads the page info and a paged
 * teacher message list, and handles praise, reply, comment-reply and report actions. Each action
 * maps to its own success and failed callbacks.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter
import com.valnotia.educationteacher.mvp.model.bean.PageInfoMessageResponse
import com.valnotia.educationteacher.mvp.model.bean.PageInfoResponse
import com.valnotia.educationteacher.mvp.model.bean.PraiseMessageResponse
import com.valnotia.educationteacher.mvp.model.bean.ReplyMessageResponse

interface HomeFragmentContract {
    interface View : IBaseView {

        fun getReplyMessageId(): String?
        fun getReplyContent(): String?
        fun getReplyCommentId(): String?
        fun getIsPraise(): String
        fun getIsSelf(): String
        /**
         * The message type and page are non-null strings passed along with the paged list request.
         */
        fun getMessageType(): String
        fun getPage(): String

        fun onGetPageInfoSuccess(response: PageInfoResponse)
        fun onGetPageInfoFailed(errCode: String, errMsg: String)
        /**
         * Note that the failed callback is declared before the success callback for this request.
         */
        fun onGetTeacherPageFailed(errCode: String, errMsg: String)
        fun onGetTeacherPageSuccess(response: PageInfoMessageResponse)
        fun onPraiseMessageSuccess(response: PraiseMessageResponse)
        fun onPraiseMessageFailed(errCode: String, errMsg: String)
        fun onReplySuccess(response: ReplyMessageResponse)
        fun onReplyFailed(errCode: String, errMsg: String)
        fun onReportMessageSuccess()
        fun onReportMessageFailed(errCode: String, errMsg: String)
    }

    interface Presenter : IPresenter<View> {

        /**
         * Reports its result through onGetPageInfoSuccess or onGetPageInfoFailed.
         */
        fun getPageInfo()
        /**
         * Reports its result through onGetTeacherPageSuccess or onGetTeacherPageFailed.
         */
        fun teacherPage()
        fun praiseMessage()
        fun replyMessage()
        /**
         * Shares the reply callbacks with replyMessage.
         */
        fun replyComment()
        fun reportMessage()
    }
}
