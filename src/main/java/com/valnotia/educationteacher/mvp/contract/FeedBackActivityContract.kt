/*
 * Defines the MVP contract for sending feedback text, with one success and failed callback pair.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter

interface FeedBackActivityContract {
    interface View : IBaseView {

        /**
         * The content may be null, for example when the user has entered nothing.
         */
        fun getContent(): String?
        fun onFeedbackSuccess()
        fun onFeedbackFailed(errCode: String, errMsg: String)
    }

    interface Presenter : IPresenter<View> {

        fun feedback()
    }
}
