/*
 * Drives the notice-sending screen: it loads the teacher's class list for selection and submits a
 * notice built from the view's title, content and class codes. Both actions run only when
 * mRootView is non-null. Each sends its request through the lazily created model via doSomething
 * and reports back through paired success and failure callbacks on the view. Every request calls
 * showLoading first and hideLoading in both outcomes, so the loading state always closes.
 */
package com.valnotia.educationteacher.mvp.presenter

import android.text.TextUtils
import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.mvp.contract.NoticeSendActivityContract
import com.valnotia.educationteacher.mvp.model.NoticeSendActivityModel
import com.valnotia.educationteacher.mvp.model.bean.ClassListResponse
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.rx.CConsumer
import com.valnotia.educationteacher.utils.SystemInfo

class NoticeSendActivityPresenter : BasePresenter<NoticeSendActivityContract.View>(),
    NoticeSendActivityContract.Presenter {

    /**
     * 创建Model
     */
    private val model : NoticeSendActivityModel by lazy {
        NoticeSendActivityModel()
    }

    /**
     * Requests the class list with the fixed parameter type set to "0" and hands the
     * ClassListResponse to the view; with no view attached nothing is sent.
     */
    override fun getTeacherClassList(){
        mRootView?.apply {
            checkViewAttached()
            showLoading()
            val map : MutableMap<String,String> = mutableMapOf<String,String>().apply {
                put("type","0")
            }
            val body = ParamsUtils.getRequestBody(map)
            doSomething(
                model.getTeacherClassList(body),
                object : CConsumer<ClassListResponse>() {
                    override fun onSuccess(response: ClassListResponse) {
                        hideLoading()
                        onGetTeacherClassListSuccess(response)
                    }
                    override fun onFailed(errCode: String, errMsg:String) {
                        hideLoading()
                        onGetTeacherClassListFailed(errCode,errMsg)
                    }
                }
            )
        }
    }


    override fun sendNotice(){
        mRootView?.apply {
            val title = getNoticeTitle()
            val content = getNoticeContent()
            val cls = getNoticeClassCode()
            // Fields are checked in the order title, content, class, and only the first empty one
            // is reported, always with code "1002". Because apply is inline, the return leaves
            // sendNotice itself, so no loading is shown and no request goes out.
            if(TextUtils.isEmpty(title)){
                onSendNoticeFailed("1002","请填写通知标题")
                return
            }
            if(TextUtils.isEmpty(content)){
                onSendNoticeFailed("1002","请填写通知内容")
                return
            }
            if(TextUtils.isEmpty(cls)){
                onSendNoticeFailed("1002","请选择通知班级")
                return
            }
            checkViewAttached()
            showLoading()
            val map  = mutableMapOf<String,String>().apply {
                // The !! assertions hold because TextUtils.isEmpty is true for null, so the checks
                // above already returned on null values.
                put("title",title!!)
                put("content",content!!)
                put("classCodes",cls!!)
            }
            // Unlike the class-list request, this body is built with a named action and
            // SystemInfo.cmd as well as the map.
            val body = ParamsUtils.getRequestBody("sendNotice",cmd = SystemInfo.cmd,map = map)
            doSomething(
                model.sendNotice(body),
                object : CConsumer<Any>() {
                    override fun onSuccess(response: Any) {
                        hideLoading()
                        onSendNoticeSuccess()
                    }
                    override fun onFailed(errCode: String, errMsg:String) {
                        hideLoading()
                        onSendNoticeFailed(errCode,errMsg)
                    }
                }
            )
        }
    }


}
