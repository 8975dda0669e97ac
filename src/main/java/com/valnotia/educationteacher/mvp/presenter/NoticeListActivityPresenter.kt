/*
 * Requests one page of notices of a given type for the attached view and passes the response back.
 * getNoticeList takes the page number and notice type from the view and the page size from
 * ConstantGlobal.PAGE_SIZE. It sends them through the model, and its CConsumer callbacks hide
 * loading and then report success or failure.
 */
package com.valnotia.educationteacher.mvp.presenter

import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.constant.ConstantGlobal
import com.valnotia.educationteacher.mvp.contract.NoticeListActivityContract
import com.valnotia.educationteacher.mvp.model.NoticeListActivityModel
import com.valnotia.educationteacher.mvp.model.bean.NoticeResponse
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.rx.CConsumer

class NoticeListActivityPresenter : BasePresenter<NoticeListActivityContract.View>(),
    NoticeListActivityContract.Presenter {

    private val model by lazy { NoticeListActivityModel() }

    override fun getNoticeList() {
        // Here checkViewAttached is called before mRootView is null-checked, unlike the other
        // presenters.
        checkViewAttached()
        mRootView?.apply {
            this.showLoading()
            val currentPage = this.getCurrentPage()
            val noticeType = this.getNoticeType()
            val map = mutableMapOf<String, String>().apply {
                // All three values are sent as strings; for example, page 2 of type "1" gives
                // {"page": "2", "pageSize": PAGE_SIZE as text, "type": "1"}.
                put("page", currentPage.toString())
                put("pageSize", ConstantGlobal.PAGE_SIZE.toString())
                put("type", noticeType)
            }
            val parms = ParamsUtils.getRequestBody(map)
            // The whole NoticeResponse goes to the view, and paging state stays with the view
            // through getCurrentPage.
            doSomething(model.getNoticeList(parms), object : CConsumer<NoticeResponse>() {
                override fun onSuccess(result: NoticeResponse) {
                    this@apply.hideLoading()
                    this@apply.onGetNoticeListSuccess(result)
                }

                override fun onFailed(errCode: String, errMsg: String) {
                    this@apply.hideLoading()
                    this@apply.onGetNoticeListFailed(errCode, errMsg)
                }

            })

        }
    }
}
