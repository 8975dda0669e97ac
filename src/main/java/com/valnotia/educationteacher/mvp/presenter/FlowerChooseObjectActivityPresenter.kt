/*
 * Loads the teacher's class list and the students of one class for the class-choosing screen. Each
 * call goes through a lazily built model. Both methods skip all work when no view is attached.
 * Otherwise they show loading and hand the model's request to doSomething with a CConsumer. Every
 * outcome is reported back to the same view.
 */
package com.valnotia.educationteacher.mvp.presenter

import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.mvp.contract.FlowerChooseObjectActivityContract
import com.valnotia.educationteacher.mvp.model.FlowerChooseObjectActivityModel
import com.valnotia.educationteacher.mvp.model.bean.ClassListResponse
import com.valnotia.educationteacher.mvp.model.bean.FlowerStudentResponse
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.rx.CConsumer

class FlowerChooseObjectActivityPresenter : BasePresenter<FlowerChooseObjectActivityContract.View>(),
    FlowerChooseObjectActivityContract.Presenter {
    /**
     * Built on first use, so a presenter that never sends a request never creates the model.
     */
    private val model by lazy { FlowerChooseObjectActivityModel() }
    override fun searchStudent() {
        // When mRootView is null nothing happens: no error callback, no loading.
        mRootView?.let { v ->
            v.getClassCode().let { classCode ->
                if (classCode.isNullOrEmpty()) {
                    // A null or empty class code fails locally with code 1002, and no request is
                    // sent or loading shown.
                    v.onSearchStudentFailed("1002", "学校信息错误")
                } else {
                    checkViewAttached()
                    v.showLoading()

                    // The body is a one-entry map holding the class code, which ParamsUtils turns
                    // into the request body the model sends.
                    doSomething(model.searchStudent(ParamsUtils.getRequestBody(mutableMapOf("classCode" to classCode))), object : CConsumer<FlowerStudentResponse>() {
                        // The callbacks use v captured when the call began, not a fresh read of
                        // mRootView.
                        override fun onSuccess(response: FlowerStudentResponse) {
                            v.onSearchStudentSuccess(response)
                            v.hideLoading()
                        }

                        override fun onFailed(errCode: String, errMsg: String) {
                            v.hideLoading()
                            v.onSearchStudentFailed(errCode, errMsg)
                        }
                    })
                }
            }
        }
    }

    override fun getClassList() {
        mRootView?.let { v ->
            checkViewAttached()
            v.showLoading()

            // The class list request sends only type "1"; unlike searchStudent it needs no input
            // from the view.
            doSomething(
                model.getTeacherClassList(ParamsUtils.getRequestBody(mutableMapOf("type" to "1"))),
                object : CConsumer<ClassListResponse>() {
                    override fun onSuccess(response: ClassListResponse) {
                        v.onGetClassListSuccess(response)
                        v.hideLoading()
                    }

                    override fun onFailed(errCode: String, errMsg: String) {
                        v.hideLoading()
                        v.onGetClassListFailed(errCode, errMsg)
                    }
                })
        }
    }
}
