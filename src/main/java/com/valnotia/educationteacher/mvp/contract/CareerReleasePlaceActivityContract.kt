/*
 * Defines the MVP contract for choosing a class list. One presenter call feeds one success and
 * failed callback pair.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter
import com.valnotia.educationteacher.mvp.model.bean.ClassListResponse

interface CareerReleasePlaceActivityContract {
    interface View : IBaseView {

        fun onGetClassListSuccess(response: ClassListResponse)
        fun onGetClassListFailed(errCode: String, errMsg: String)
    }

    interface Presenter : IPresenter<View> {
        /**
         * Reports its result through onGetClassListSuccess or onGetClassListFailed.
         */
        fun getClassList()
    }
}
