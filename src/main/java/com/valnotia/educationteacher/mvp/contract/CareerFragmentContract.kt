/*
 * Defines the MVP contract for the career feed fragment. The presenter loads career info and
 * handles praise, reply and report actions on messages. Results return to the View through success
 * or failed callbacks, where failures carry an error code and message.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter
import com.valnotia.educationteacher.mvp.model.bean.CareerMainResponse
import com.valnotia.educationteacher.mvp.model.bean.PraiseMessageResponse
import com.valnotia.educationteacher.mvp.model.bean.ReplyMessageResponse

interface CareerFragmentContract {
    interface View : IBaseView {
        /**
         * The reply target and content may be null, while the self flag and page are non-null
         * strings.
         */
        fun getReplyMessageId(): String?
        fun getReplyContent(): String?
        fun getIsSelf(): String
        fun getPage(): String

        fun onGetCareerInfoSuccess(response: CareerMainResponse)
        fun onGetCareerInfoFailed(errCode: String, errMsg: String)
        fun onPraiseMessageSuccess(response: PraiseMessageResponse)
        fun onPraiseMessageFailed(errCode: String, errMsg: String)
        fun onReplySuccess(response: ReplyMessageResponse)
        fun onReplyFailed(errCode: String, errMsg: String)
        fun onReportMessageSuccess()
        fun onReportMessageFailed(errCode: String, errMsg: String)

    }

    interface Presenter : IPresenter<View> {
        fun getTeacherGrowingPage()
        /**
         * Reports its result through onGetCareerInfoSuccess or onGetCareerInfoFailed.
         */
        fun getCareerInfo()
        fun praiseMessage()
        fun replyMessage()
        /**
         * A successful report gives onReportMessageSuccess no payload.
         */
        fun reportMessage()

    }
}
