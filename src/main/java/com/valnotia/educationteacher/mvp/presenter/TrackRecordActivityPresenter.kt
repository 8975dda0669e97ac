/*
 * Drives a screen that lists school years and searches the classes of a chosen year. Both calls
 * take the attached view and show loading. They turn a parameter map into a request body with
 * ParamsUtils and hand the model's call and a CConsumer to doSomething. On the result they hide
 * loading and then pass the response or error to the view. searchYearClass reads the year from the
 * view and fails locally with "1002" when none is set.
 */
package com.valnotia.educationteacher.mvp.presenter

import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.mvp.contract.TrackRecordActivityContract
import com.valnotia.educationteacher.mvp.model.TrackRecordActivityModel
import com.valnotia.educationteacher.mvp.model.bean.SchoolYearListResponse
import com.valnotia.educationteacher.mvp.model.bean.YearClassResponse
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.rx.CConsumer

class TrackRecordActivityPresenter : BasePresenter<TrackRecordActivityContract.View>(),
    TrackRecordActivityContract.Presenter {
    private val model by lazy { TrackRecordActivityModel() }
    override fun getSchoolYearList() {
        mRootView?.let { mView ->
            checkViewAttached()
            mView.showLoading()
            val paramsMap = mutableMapOf<String, String>()
            // The school year list takes no parameters, yet an empty map is still converted to a
            // request body for the model call.
            val requestBody = ParamsUtils.getRequestBody(paramsMap)

            doSomething(
                model.getSchoolYearList(requestBody),
                object : CConsumer<SchoolYearListResponse>() {
                    override fun onSuccess(response: SchoolYearListResponse) {
                        mView.hideLoading()
                        mView.onGetSchoolYearListSuccess(response)
                    }

                    override fun onFailed(errCode: String, errMsg: String) {
                        mView.hideLoading()
                        mView.onGetSchoolYearListFailed(errCode, errMsg)
                    }
                })
        }
    }

    override fun searchYearClass() {
        mRootView?.let { mView ->
            val schoolYear = mView.getSchoolYear()
            // isNullOrEmpty smart-casts schoolYear to non-null, which lets it go into the String
            // map below without !!; a null or empty year returns before loading is shown.
            if (schoolYear.isNullOrEmpty()) {
                mView.onSearchYearClassFailed("1002", "学年信息错误")
                return
            }
            checkViewAttached()
            mView.showLoading()
            val paramsMap = mutableMapOf<String, String>()
            // The chosen year is sent under the key "semesterCode", the same key the other
            // presenters use for the year code.
            paramsMap["semesterCode"] = schoolYear
            val requestBody = ParamsUtils.getRequestBody(paramsMap)
            doSomething(
                model.searchYearClass(requestBody),
                object : CConsumer<YearClassResponse>() {
                    override fun onSuccess(response: YearClassResponse) {
                        // Here loading is hidden before the view callback, the reverse of the
                        // order used by the headmaster presenters.
                        mView.hideLoading()
                        mView.onSearchYearClassSuccess(response)
                    }

                    override fun onFailed(errCode: String, errMsg: String) {
                        mView.hideLoading()
                       mView.onSearchYearClassFailed(errCode,errMsg)
                    }
                })
        }

    }


}
