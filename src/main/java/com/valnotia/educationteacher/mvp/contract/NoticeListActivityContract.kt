/*
 * Drives a paged notice list. The view gives the notice type and the current page number, and
 * getNoticeList returns a NoticeResponse or an error code and message.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter
import com.valnotia.educationteacher.mvp.model.bean.NoticeResponse

interface NoticeListActivityContract {
    interface View : IBaseView{
        fun getNoticeType(): String
        fun getCurrentPage(): Int
        fun onGetNoticeListSuccess(list: NoticeResponse)
        fun onGetNoticeListFailed(errCode: String, errMsg: String)
    }
    interface Presenter :IPresenter<View>{
        fun getNoticeList()
    }
}
