/*
 * Defines the MVP contract for a paged rice list screen, with one fetch and one success and failed
 * callback pair.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter
import com.valnotia.educationteacher.mvp.model.bean.RiceListResponse

interface CareerMiDetailsActivityContract {
    interface View : IBaseView {
        /**
         * The page is an Int here, while several sibling contracts use a String.
         */
        fun getPage(): Int
        fun onGetRiceListSuccess(response: RiceListResponse)
        fun onGetRiceListFailed(errCode: String, errMsg: String)
    }

    interface Presenter : IPresenter<View> {
        fun getRiceList()
    }
}
