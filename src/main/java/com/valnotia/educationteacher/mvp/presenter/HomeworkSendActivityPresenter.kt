/*
 * Drives the homework-sending screen by loading the teacher's subjects and posting a new homework
 * task. Each public method reads from the attached view, calls the lazily built model, and reports
 * back through the view's success or failure callbacks. Local checks run before any loading
 * indicator is shown. Whether an image part exists decides which model call is used. The private
 * initData builds a subject list locally and never touches the network.
 */
package com.valnotia.educationteacher.mvp.presenter

import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.mvp.contract.HomeworkSendActivityContract
import com.valnotia.educationteacher.mvp.model.HomeworkSendActivityModel
import com.valnotia.educationteacher.mvp.model.bean.ClassListResponse
import com.valnotia.educationteacher.mvp.model.bean.TeacherSubjectResponse
import com.valnotia.educationteacher.net.ParamsUtils.Companion.getRequestBody
import com.valnotia.educationteacher.net.ParamsUtils.Companion.getSinglePartData
import com.valnotia.educationteacher.net.rx.CConsumer
import java.util.Random

class HomeworkSendActivityPresenter : BasePresenter<HomeworkSendActivityContract.View>(), HomeworkSendActivityContract.Presenter {

    /**
     * Built on first use and then reused for every request this presenter makes.
     */
    private val model by lazy { HomeworkSendActivityModel() }

    /**
     * The request is sent with an empty parameter map. The view receives either the parsed subject
     * list or the error code and message, and hideLoading runs after that callback on both paths.
     */
    override fun searchTeacherSubject() {
        mRootView?.apply {
            checkViewAttached()
            showLoading()

            //初始化网络请求基础参数
            val baseMap = mutableMapOf<String, String>()

            val requestBody = baseMap.getRequestBody()

            model.searchTeacherSubject(requestBody).doSomething(object : CConsumer<TeacherSubjectResponse>() {
                override fun onSuccess(response: TeacherSubjectResponse) {
                    onSearchTeacherSubjectSuccess(response)
                    hideLoading()
                }

                override fun onFailed(errCode: String, errMsg: String) {
                    onSearchTeacherSubjectFailed(errCode, errMsg)
                    hideLoading()
                }

            })
        }
    }

    /**
     * Builds three subjects with codes subjectCode_0 to subjectCode_2. Each subject gets between
     * three and five classes.
     */
    private fun initData(): TeacherSubjectResponse {
        val random = Random()
        val subject = arrayOf("语文", "英语", "数学")
        val subjectList = mutableListOf<TeacherSubjectResponse.SubjectInfo>()
        for (i in 0 until 3) {
            // Because 2 + random.nextInt(3) is evaluated before the range is built, a draw of 1
            // gives 0..3, which yields four classes coded clsssCode0 to clsssCode3.
            val subjectInfo = TeacherSubjectResponse.SubjectInfo(
                    "subjectCode_$i",
                    subject[i],
                    (0..2 + random.nextInt(3))
                            .map { ClassListResponse.ClassInfo("clsssCode$it", "三年级${it}班") }
                            .toMutableList())
            subjectList.add(subjectInfo)
        }

        return TeacherSubjectResponse(subjectList)
    }

    /**
     * Validates the content, then the subject, then the class, and stops at the first empty value
     * with local code "1002". Only after all three pass does it show loading and send the task.
     */
    override fun sendTask() {
        mRootView?.apply {

            val taskInfo = getTaskInfo()
            if (taskInfo.isNullOrEmpty()) {
                onSendTaskFailed("1002", "请填写作业内容")
                return
            }
            val subjectCode = getSubjectCode()
            if (subjectCode.isNullOrEmpty()) {
                onSendTaskFailed("1002", "请填写作业科目")
                return
            }
            val classCode = getClassCode()
            if (classCode.isNullOrEmpty()) {
                onSendTaskFailed("1002", "请填写作业发布班级")
                return
            }
            val imgPath = getImagePath()

            // Loading is shown only once validation has passed, so a rejected form never leaves
            // the indicator running.
            checkViewAttached()
            showLoading()
            // The class codes travel under the plural key classCodes as the single string the view
            // returned.
            val baseMap = mutableMapOf<String, String>()
                    .apply {
                        put("taskInfo", taskInfo)
                        put("subjectCode", subjectCode)
                        put("classCodes", classCode)
                    }

            // A null image part means there is no usable image, so the plain endpoint is used.
            // Otherwise the image goes to the multipart endpoint together with the same form
            // fields.
            val imgPart = imgPath.getSinglePartData()
            val requestBody = baseMap.getRequestBody()
            (if (imgPart == null) model.sendTask(requestBody) else model.sendTaskWithFile(imgPart, requestBody))
                    .doSomething(object : CConsumer<Any>() {

                        // The response body is ignored. Any success simply notifies the view
                        // before loading is hidden.
                        override fun onSuccess(response: Any) {
                            onSendTaskSuccess()
                            hideLoading()
                        }

                        override fun onFailed(errCode: String, errMsg: String) {
                            onSendTaskFailed(errCode, errMsg)
                            hideLoading()
                        }

                    })
        }
    }


}
