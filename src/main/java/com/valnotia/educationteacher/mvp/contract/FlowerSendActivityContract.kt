/*
 * Defines the MVP contract for sending flower assessments. The presenter loads a comment list and
 * submits the assessment singly or in a batch, reading the View's content, send type and student
 * codes.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter
import com.valnotia.educationteacher.mvp.model.bean.CommentListResponse

interface FlowerSendActivityContract {
    interface View : IBaseView {

        fun getAssessContent(): String?
        fun getSendType(): String
        /**
         * Student codes come as a list, so one screen can serve both single and batch sends.
         */
        fun getStudentCode(): List<String>

        fun onGetCommentListSuccess(response: CommentListResponse)
        fun onGetCommentListFailed(errCode: String, errMsg: String)
        fun onAssessSuccess()
        fun onAssessFailed(errCode: String, errMsg: String)
    }

    interface Presenter : IPresenter<View> {

        fun commentList()
        fun assess()
        /**
         * Shares onAssessSuccess and onAssessFailed with assess.
         */
        fun batchAssess()

    }
}
