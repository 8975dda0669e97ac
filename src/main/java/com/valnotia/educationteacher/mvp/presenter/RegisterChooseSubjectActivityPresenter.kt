/*
 * Drives the last step of teacher registration: loading the subjects for the chosen class and then
 * submitting the full registration. Both methods read their inputs from the attached view and stop
 * early with code "1002" when a required value is missing. Otherwise they show loading, build a
 * request body through ParamsUtils and run the model call through doSomething. The result comes
 * back through the view's success or failure callback. A successful registration also becomes the
 * app's current user, and the login details are saved.
 */
package com.valnotia.educationteacher.mvp.presenter

import com.valnotia.educationteacher.application.App
import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.mvp.contract.RegisterChooseSubjectActivityContract
import com.valnotia.educationteacher.mvp.model.RegisterChooseSubjectActivityModel
import com.valnotia.educationteacher.mvp.model.bean.SubjectListResponse
import com.valnotia.educationteacher.mvp.model.bean.UserInfo
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.rx.CConsumer
import com.valnotia.educationteacher.utils.MD5
import com.valnotia.educationteacher.utils.SPUtils

class RegisterChooseSubjectActivityPresenter : BasePresenter<RegisterChooseSubjectActivityContract.View>(), RegisterChooseSubjectActivityContract.Presenter {

    /**
     * Created lazily on the first request and then shared by both methods.
     */
    private val model: RegisterChooseSubjectActivityModel by lazy { RegisterChooseSubjectActivityModel() }

    override fun getSubjectList() {
        getMRootView()?.let { mRootView ->
            val classCode = mRootView.getClassCode()
            // If the class code is null or empty, the view gets an immediate failure, no request
            // is sent and loading is never shown.
            if (classCode.isNullOrEmpty()) {
                mRootView.onGetSubjectListFailed("1002", "所选班级码异常，请重新选择")
                return
            }
            checkViewAttached()
            mRootView.showLoading()
            val map = mutableMapOf<String, String?>()
            map["classCode"] = classCode
            val requestBody = ParamsUtils.getRequestBody(map)
            doSomething(model.getSubjectList(requestBody), object : CConsumer<SubjectListResponse>() {
                override fun onSuccess(response: SubjectListResponse) {
                    // Unlike completeInfo, this method hands over the result before it hides
                    // loading.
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

    override fun completeInfo() {
        getMRootView()?.let { mRootView ->
            val teacherName = mRootView.getTeacherName()
            // The checks run in a fixed order and only the first missing value is reported. For
            // example, with a name present but an empty mobile, the mobile message is returned and
            // the later fields are never read.
            if (teacherName.isNullOrEmpty()) {
                mRootView.onCompleteInfoFailed("1002", "老师名字异常，请重新填写")
                return
            }
            val mobile = mRootView.getMobile()
            if (mobile.isNullOrEmpty()) {
                mRootView.onCompleteInfoFailed("1002", "老师手机号异常，请重新填写")
                return
            }
            val password = mRootView.getPassword()
            if (password.isNullOrEmpty()) {
                mRootView.onCompleteInfoFailed("1002", "老师登录密码异常，请重新填写")
                return
            }
            val classCode = mRootView.getClassCode()
            if (classCode.isNullOrEmpty()) {
                mRootView.onCompleteInfoFailed("1002", "所选班级码异常，请重新选择")
                return
            }
            val schoolCode = mRootView.getSchoolCode()
            if (schoolCode.isNullOrEmpty()) {
                mRootView.onCompleteInfoFailed("1002", "学校选择异常，请重新选择")
                return
            }
            // schoolName is checked here but not sent in the request. It is used only to fill in
            // the returned user.
            val schoolName = mRootView.getSchoolName()
            if (schoolName.isNullOrEmpty()) {
                mRootView.onCompleteInfoFailed("1002", "学校选择异常，请重新选择")
                return
            }
            val code = mRootView.getCode()
            if (code.isNullOrEmpty()) {
                mRootView.onCompleteInfoFailed("1002", "验证码输入异常，请重新选择")
                return
            }
            // Subject is checked last, so its message shows only after every other field has
            // passed.
            val subjectCode = mRootView.getSubjectCode()
            if (subjectCode.isNullOrEmpty()) {
                mRootView.onCompleteInfoFailed("1002", "请选择科目")
                return
            }
            // The head-master flag is sent as a string: true becomes "1" and false becomes "0".
            val isHead = if (mRootView.isHeadMaster()) {
                "1"
            } else {
                "0"
            }
            checkViewAttached()
            mRootView.showLoading()
            val map = mutableMapOf<String, String?>()
            map["teacherName"] = teacherName
            map["mobile"] = mobile
            // The password is sent only as the output of MD5.md5, never as the typed text.
            map["password"] = MD5.md5(password)
            map["isHead"] = isHead
            map["subjectCode"] = subjectCode
            map["classCode"] = classCode
            map["schoolCode"] = schoolCode
            map["code"] = code
            val requestBody = ParamsUtils.getRequestBody(map)
            doSomething(model.teacherReg(requestBody), object : CConsumer<UserInfo>() {
                override fun onSuccess(response: UserInfo) {
                    // The returned user is filled in with the values typed in this form, which
                    // replace whatever the server returned for these fields.
                    response.mobile = mobile
                    response.schoolName = schoolName
                    response.name = teacherName
                    response.schoolCode = schoolCode
                    // headPortrait and userType are always set to these fixed values after
                    // registration.
                    response.headPortrait = ""
                    response.userType = "1"
                    // The user is stored on App before the login details are saved and before the
                    // view is told, so the success callback already sees the new user.
                    App.uInfo = response
                    // The mobile number is read from the view again here, and the password is
                    // stored in the same hashed form that was sent.
                    SPUtils.saveLoginInfo(mRootView.getMobile(), MD5.md5(password))
                    mRootView.hideLoading()
                    mRootView.onCompleteInfoSuccess(response)
                }

                override fun onFailed(errCode: String, errMsg: String) {
                    mRootView.hideLoading()
                    mRootView.onCompleteInfoFailed(errCode, errMsg)
                }
            })
        }
    }

}
