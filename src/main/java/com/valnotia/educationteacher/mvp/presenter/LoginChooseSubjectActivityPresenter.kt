/*
 * Drives the registration step where a teacher sees the subjects of a chosen class and then joins
 * that class. Both operations read their inputs from the attached view and reject a missing value
 * at once with code 1002, before any loading is shown or any request is made. They then build a
 * request body from a string map through ParamsUtils and pass the model call, with a CConsumer, to
 * doSomething. Results go back through the view's matching success or failed callbacks, and a
 * successful join also updates App.uInfo.
 */
package com.valnotia.educationteacher.mvp.presenter

import com.valnotia.educationteacher.application.App
import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.mvp.contract.LoginChooseSubjectActivityContract
import com.valnotia.educationteacher.mvp.model.LoginChooseSubjectActivityModel
import com.valnotia.educationteacher.mvp.model.bean.SubjectListResponse
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.rx.CConsumer

class LoginChooseSubjectActivityPresenter :
    BasePresenter<LoginChooseSubjectActivityContract.View>(),
    LoginChooseSubjectActivityContract.Presenter {

    /**
     * The model is built on first use, so it is never created if no request is made.
     */
    private val model: LoginChooseSubjectActivityModel by lazy {
        LoginChooseSubjectActivityModel()
    }

    override fun getSubjectList() {
        // Nothing happens when no view is attached, and the callbacks below use this captured
        // non-null view.
        mRootView?.let { mRootView ->
            val classCode=mRootView.getClassCode()
            // A null or empty class code fails right away, with no loading shown, so this path
            // needs no hideLoading.
            if(classCode.isNullOrEmpty()){
                mRootView.onGetSubjectListFailed("1002","所选班级码异常，请重新选择")
                return
            }
            checkViewAttached()
            mRootView.showLoading()

            val extraData =
                mutableMapOf("classCode" to classCode)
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

    /**
     * Checks school code, school name, class code and subject code in that order, and reports only
     * the first one that is null or empty.
     */
    override fun teacherRegAddClass() {
        mRootView?.let { mRootView ->
            val schoolCode = mRootView.getSchoolCode()
            if (schoolCode.isNullOrEmpty()) {
                mRootView.onTeacherRegAddClassFailed("1002", "所选学校信息异常，请重新选择")
                return
            }
            // The school name is not sent to the server and is only used to update the stored user
            // info after success.
            val schoolName = mRootView.getSchoolName()
            if (schoolName.isNullOrEmpty()) {
                mRootView.onTeacherRegAddClassFailed("1002", "所选学校信息异常，请重新选择")
                return
            }
            val classCode = mRootView.getClassCode()
            if (classCode.isNullOrEmpty()) {
                mRootView.onTeacherRegAddClassFailed("1002", "所选班级码异常，请重新选择")
                return
            }
            val subjectCode = mRootView.getSubjectCode()
            if (subjectCode.isNullOrEmpty()) {
                mRootView.onTeacherRegAddClassFailed("1002", "所选学科，请重新选择")
                return
            }
            // The head-teacher flag is sent as the string 1 or 0.
            val isHead = if (mRootView.isHeadMaster()) "1" else "0"
            checkViewAttached()
            mRootView.showLoading()

            val extraData =
                mutableMapOf(
                    "isHead" to isHead,
                    "subjectCode" to subjectCode,
                    "classCode" to classCode
                )
            val requestBody = ParamsUtils.getRequestBody(extraData)
            doSomething(model.teacherRegAddClass(requestBody),
                object : CConsumer<Any>() {
                    override fun onSuccess(response: Any) {
                        // If App.uInfo is null, nothing changes and null is written back.
                        // Otherwise the same object gets userType 1 and the checked school code
                        // and name.
                        val uInfo=App.uInfo
                        uInfo?.let {
                            it.userType = "1"
                            it.schoolCode = schoolCode
                            it.schoolName = schoolName;
                        }
                        App.uInfo=uInfo
                        // Loading is hidden before the view callback here, which is the reverse of
                        // the order in getSubjectList.
                        mRootView.hideLoading()
                        mRootView.onTeacherRegAddClassSuccess(response)
                    }

                    override fun onFailed(errCode: String, errMsg: String) {
                        mRootView.hideLoading()
                        mRootView.onTeacherRegAddClassFailed(errCode, errMsg)
                    }
                })
        }
    }
}
