/*
 * Loads the class list for the parent invitation screen through the model's getMyClassInfoList2
 * call, under the "growingNew" action with no parameters. Unlike the other presenters it does not
 * capture the view. It calls checkViewAttached first and then reads mRootView at every use.
 * Callbacks therefore reach whichever view is attached when they run, and are skipped if none is.
 */
package com.valnotia.educationteacher.mvp.presenter

import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.mvp.contract.UserInvitationParentActivityContract
import com.valnotia.educationteacher.mvp.model.UserInvitationParentActivityModel
import com.valnotia.educationteacher.mvp.model.bean.MyClassInfoResponse2
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.rx.CConsumer
import com.valnotia.educationteacher.utils.SystemInfo

class UserInvitationParentActivityPresenter : BasePresenter<UserInvitationParentActivityContract.View>(),
    UserInvitationParentActivityContract.Presenter {

    private val model: UserInvitationParentActivityModel by lazy { UserInvitationParentActivityModel() }

    override fun getMyClassInfo() {
        checkViewAttached()
        mRootView?.showLoading()
        val params = mutableMapOf<String, String>()
        val requestBody = ParamsUtils.getRequestBody("growingNew", SystemInfo.cmd, params)
        doSomething(model.getMyClassInfoList2(requestBody), object : CConsumer<MyClassInfoResponse2>() {
            override fun onSuccess(response: MyClassInfoResponse2) {
                mRootView?.hideLoading()
                // Only the classList field of the response reaches the view; the rest of
                // MyClassInfoResponse2 is dropped here.
                mRootView?.getMyClassInfoSuccess(response.classList)
            }

            override fun onFailed(errCode: String, errMsg: String) {
                mRootView?.hideLoading()
                mRootView?.getMyClassInfoFailed(errCode, errMsg)
            }
        })
    }
}
