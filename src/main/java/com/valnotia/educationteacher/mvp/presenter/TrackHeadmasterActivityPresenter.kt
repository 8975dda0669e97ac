/*
 * Loads student remarks for one class and school year. The presenter reads both codes from the
 * attached view and rejects an empty one locally with error code "1002". Otherwise it posts them
 * as a request body through the lazily created model. A CConsumer forwards the response or server
 * error to the view's success or failure callback, and loading is hidden after each. Nothing
 * happens when no view is attached.
 */
package com.valnotia.educationteacher.mvp.presenter

import android.text.TextUtils
import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.mvp.contract.TrackHeadmasterActivityContract
import com.valnotia.educationteacher.mvp.model.TrackHeadmasterActivityModel
import com.valnotia.educationteacher.mvp.model.bean.StudentRemarksResponse
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.rx.CConsumer

class TrackHeadmasterActivityPresenter : BasePresenter<TrackHeadmasterActivityContract.View>(),
        TrackHeadmasterActivityContract.Presenter {

    private val model by lazy { TrackHeadmasterActivityModel() }

    override fun getStudentRemarks() {

        mRootView?.let { mView ->

            val classCode = mView.getClassCode()
            val semesterCode = mView.getYearCode()
            // The school year is checked first, so when both codes are empty only the year error
            // reaches the view.
            if (TextUtils.isEmpty(semesterCode)) {
                mView.onGetStudentRemarksFailed("1002","学年码错误")
                return
            }
            if (TextUtils.isEmpty(classCode)) {
                mView.onGetStudentRemarksFailed("1002","班级码错误")
                return
            }

            val paramsMap = mutableMapOf<String, String>()
            // TextUtils.isEmpty is true for null as well as an empty string, so after the two
            // checks above these !! assertions cannot fail.
            paramsMap["classCode"] = classCode!!
            paramsMap["semesterCode"] = semesterCode!!

            val requestBody = ParamsUtils.getRequestBody(paramsMap)
            mView.showLoading()

            doSomething(model.getStudentRemarks(requestBody),
                    object : CConsumer<StudentRemarksResponse>() {
                        override fun onSuccess(response: StudentRemarksResponse) {
                            // The view receives the response before loading is hidden; the failure
                            // branch keeps the same order.
                            mView.onGetStudentRemarksSuccess(response)
                            mView.hideLoading()
                        }

                        override fun onFailed(errCode: String, errMsg: String) {
                            mView.onGetStudentRemarksFailed(errCode,errMsg)

                            mView.hideLoading()
                        }
                    })
        }
    }

}
