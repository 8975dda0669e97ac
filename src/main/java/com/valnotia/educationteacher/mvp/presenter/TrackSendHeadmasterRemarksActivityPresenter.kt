/*
 * Backs a screen that fetches a student's sent information and sends a written remark to students
 * of a class in a school year. Each method reads the year, class and student values, plus a
 * message for sending, from the attached view. It stops at the first missing value with local
 * error code "1002", so the view must supply all of them first. Valid values go into a map, become
 * a request body through ParamsUtils and are sent via the lazily created model. The CConsumer
 * forwards the result or server error to the matching view callback and hides loading.
 */
package com.valnotia.educationteacher.mvp.presenter

import android.text.TextUtils
import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.mvp.contract.TrackSendHeadmasterRemarksActivityContract
import com.valnotia.educationteacher.mvp.model.TrackSendHeadmasterRemarksActivityModel
import com.valnotia.educationteacher.mvp.model.bean.StudentSendInfoResponse
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.rx.CConsumer

class TrackSendHeadmasterRemarksActivityPresenter :
    BasePresenter<TrackSendHeadmasterRemarksActivityContract.View>(),
    TrackSendHeadmasterRemarksActivityContract.Presenter {
    private val model by lazy { TrackSendHeadmasterRemarksActivityModel() }
    override fun getStudentSendInfo() {

        mRootView?.let { mView ->
            val schoolYear = mView.getYearCode()
            // Checks run year, class, student, so only the first missing value is reported when
            // several are empty, and loading is never shown for a local error.
            if (TextUtils.isEmpty(schoolYear)) {
                mView.onGetStudentSendInfoFailed("1002", "学年信息错误")
                return
            }
            val classCode = mView.getClassCode()
            if (classCode.isNullOrEmpty()) {
                mView.onGetStudentSendInfoFailed("1002", "班级信息错误")
                return
            }
            val studentCode = mView.getStudentCode()
            if (TextUtils.isEmpty(studentCode)) {
                mView.onGetStudentSendInfoFailed("1002", "学生信息错误")
                return
            }
            checkViewAttached()
            mView.showLoading()
            val paramsMap = mutableMapOf<String, String>()
            // All commas are stripped from the code before sending, so "S01," becomes "S01" and
            // "A,B" would become "AB".
            paramsMap["studentCode"] = studentCode!!.replace(",", "")
            // This !! cannot fail because TextUtils.isEmpty returned false, which rules out null;
            // classCode needs no !! since isNullOrEmpty already smart-cast it.
            paramsMap["semesterCode"] = schoolYear!!
            paramsMap["classCode"] = classCode

            val requestBody = ParamsUtils.getRequestBody(paramsMap)


            doSomething(model.getStudentSendInfo(requestBody),
                object : CConsumer<StudentSendInfoResponse>() {
                    override fun onSuccess(response: StudentSendInfoResponse) {
                        // The view gets the response before loading is hidden; on failure the same
                        // order applies.
                        mView.onGetStudentSendInfoSuccess(response)

                        mView.hideLoading()
                    }

                    override fun onFailed(errCode: String, errMsg: String) {
                        mView.onGetStudentSendInfoFailed(errCode, errMsg)

                        mView.hideLoading()
                    }
                })

        }

    }

    /**
     * Unlike getStudentSendInfo, the student codes are sent comma-separated under "studentCodes",
     * together with a message that must not be empty.
     */
    override fun sendWord() {
        mRootView?.let { mView ->
            val schoolYear = mView.getYearCode()
            // The order here is year, students, class, message, which differs from
            // getStudentSendInfo, so with several empty values a different error can surface
            // first.
            if (schoolYear.isNullOrEmpty()) {
                mView.onSendWordFailed("1002", "学年信息错误")
                return
            }
            val studentCode = mView.getStudentCodes()
            if (studentCode.isNullOrEmpty()) {
                mView.onSendWordFailed("1002", "学生信息错误")
                return
            }
            val classCode = mView.getClassCode()
            if (classCode.isNullOrEmpty()) {
                mView.onSendWordFailed("1002", "班级信息错误")
                return
            }
            val message = mView.getMessage()
            if (message.isNullOrEmpty()) {
                mView.onSendWordFailed("1002", "评价内容不能为空")
                return
            }
            // Each value is smart-cast to non-null by its isNullOrEmpty check, so the map holds
            // plain Strings without any !!. The student codes are passed unchanged, commas
            // included.
            val paramsMap =
                mutableMapOf("semesterCode" to schoolYear, "studentCodes" to studentCode,"classCode" to classCode, "message" to message)
            val requestBody = ParamsUtils.getRequestBody(paramsMap)
            checkViewAttached()
            // Loading starts only after all four checks pass and the request body exists.
            mView.showLoading()
            // The response is typed Any and ignored; success reaches the view with no data.
            doSomething(model.sendWord(requestBody), object : CConsumer<Any>() {
                override fun onSuccess(response: Any) {
                    mView.hideLoading()
                    mView.onSendWordSuccess()

                }

                override fun onFailed(errCode: String, errMsg: String) {
                    mView.hideLoading()
                    mView.onSendWordFailed(errCode, errMsg)

                }
            })


        }

    }


}
