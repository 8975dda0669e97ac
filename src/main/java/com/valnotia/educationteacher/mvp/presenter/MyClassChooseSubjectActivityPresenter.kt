/*
 * Lists the subjects of a class and adds the teacher to that class with a chosen subject. Both
 * methods run only when a view is attached and read their inputs from it. Each builds a request
 * body through ParamsUtils and sends the outcome of the model call back to the view's success or
 * failed callback, showing loading while the request runs.
 */
package com.valnotia.educationteacher.mvp.presenter

import android.text.TextUtils

import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.mvp.contract.MyClassChooseSubjectActivityContract
import com.valnotia.educationteacher.mvp.model.MyClassChooseSubjectActivityModel
import com.valnotia.educationteacher.mvp.model.bean.SubjectListResponse
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.rx.CConsumer

class MyClassChooseSubjectActivityPresenter :
    BasePresenter<MyClassChooseSubjectActivityContract.View>(),
    MyClassChooseSubjectActivityContract.Presenter {

    private val model: MyClassChooseSubjectActivityModel by lazy {
        MyClassChooseSubjectActivityModel()
    }

    override fun getSubjectList() {
        mRootView?.let { mRootView ->
            checkViewAttached()
            mRootView.showLoading()

            // The class code goes into the body exactly as the view returns it, with no empty
            // check in this method.
            val extraData =
                mutableMapOf("classCode" to mRootView.getClassCode())
            val requestBody = ParamsUtils.getRequestBody(extraData)
            doSomething(model.getSubjectList(requestBody),
                object : CConsumer<SubjectListResponse>() {
                    override fun onSuccess(response: SubjectListResponse) {
                        mRootView.onGetSubjectListSuccess(response)
                        mRootView.hideLoading()
                    }

                    override fun onFailed(errCode: String, errMsg: String) {
                        mRootView.onGetSubjectListFailed(errCode, errMsg)
                        mRootView.hideLoading()
                    }
                })
        }
    }

    override fun addClass() {
        mRootView?.let { mRootView ->
            val subjectCode = mRootView.getSubjectCode()
            // TextUtils.isEmpty is true for both null and empty strings, so once this return is
            // passed, the non-null assertion on subjectCode below cannot fail.
            if (TextUtils.isEmpty(subjectCode)) {
                mRootView.onAddClassFailed("1002", "请选择科目")
                return
            }
            val classCode = mRootView.getClassCode()
            // The class code is sent under the key classCodes here, while getSubjectList sends it
            // as classCode.
            val extraData =
                mutableMapOf(
                    "classCodes" to classCode,
                    "isHead" to mRootView.getIsHead(),
                    "subjectCode" to subjectCode!!
                )
            val requestBody = ParamsUtils.getRequestBody(extraData)
            checkViewAttached()
            mRootView.showLoading()
            doSomething(model.addClass(requestBody),
                object : CConsumer<Any>() {
                    // The response content is not used, so the view only learns that the class was
                    // added.
                    override fun onSuccess(response: Any) {
                        mRootView.onAddClassSuccess()
                        mRootView.hideLoading()
                    }

                    override fun onFailed(errCode: String, errMsg: String) {
                        mRootView.hideLoading()
                        mRootView.onAddClassFailed(errCode, errMsg)
                    }
                })
        }
    }
}
