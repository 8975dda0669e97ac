/*
 * Defines the MVP contract for a paged topic search. The View supplies the search inputs and
 * receives one success or failed callback.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter
import com.valnotia.educationteacher.mvp.model.bean.SearchTopicResponse

interface CareerSearchTopicActivityContract {
    interface View : IBaseView {
        /**
         * The topic name may be null, while the search type and page are non-null strings.
         */
        fun getLikeTopicName(): String?
        fun getSearchType(): String
        fun getPage(): String

        fun onSearchTopicSuccess(response: SearchTopicResponse)
        fun onSearchTopicFailed(errCode: String, errMsg: String)
    }

    interface Presenter : IPresenter<View> {
        fun searchTopic()
    }
}
