/*
 * Loads the teacher's class list and publishes a text-and-photo post, reading every input from the
 * attached view and forwarding results back to it. Both requests go through the model and
 * doSomething, and each consumer hides loading before calling the view. Posting validates its
 * input first: a failed check reports code "1002" with a message and returns before loading is
 * shown or any request is built.
 */
package com.valnotia.educationteacher.mvp.presenter

import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.mvp.contract.CareerSendCareerActivityContract
import com.valnotia.educationteacher.mvp.model.CareerSendCareerActivityModel
import com.valnotia.educationteacher.mvp.model.bean.ClassListResponse
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.rx.CConsumer

class CareerSendCareerActivityPresenter : BasePresenter<CareerSendCareerActivityContract.View>(),
    CareerSendCareerActivityContract.Presenter {
    private val model by lazy {
        CareerSendCareerActivityModel()
    }

    override fun getTeacherClassList() {
        var view = mRootView ?: return
        checkViewAttached()
        view.showLoading()
        val map = mutableMapOf<String, String>()
        // The class-list request sends only a fixed type of "0".
        map["type"] = "0"
        val params = ParamsUtils.getRequestBody(map)
        doSomething(model.getTeacherClassList(params), object : CConsumer<ClassListResponse>() {
            override fun onSuccess(response: ClassListResponse) {
                view.hideLoading()
                view.onGetTeacherClassListSuccess(response)
            }
            override fun onFailed(errCode: String, errMsg: String) {
                view.hideLoading()
                view.onGetTeacherClassListFailed(errCode, errMsg)
            }
        })
    }

    /**
     * 老师发布成长记录
     */
    override fun teacherSendMessage() {
        // Unlike getTeacherClassList, this reads and validates the inputs before checkViewAttached
        // and showLoading run, so a rejected post never shows loading.
        var view = mRootView ?: return
        // Null topic names are sent as an empty string.
        val topicNames = view.getTopicNames() ?: ""
        val type = view.getType()
        val growType = view.getGrowType()
        val topicContent = view.getTopicContent()
        // Checks run in order: content, then classes, then photos, and only the first failure is
        // reported. For example, type "1" with empty content and no classes yields only the
        // content message.
        if(topicContent.isEmpty()) {
            view.onTeacherSendMessageFailed("1002", "请填写说说内容")
            return
        }
        val classCodes = view.getClassCodes()
        // Classes are required only when type is "1"; for any other type an empty classCodes
        // passes and is sent as it is.
        if("1" == type && classCodes.isEmpty()) {
            view.onTeacherSendMessageFailed("1002", "请选择班级")
            return
        }
        val selectedPhoto = view.getPhotos()
        if (selectedPhoto.isEmpty()) {
            view.onTeacherSendMessageFailed("1002", "请选择图片")
            return
        }
        checkViewAttached()
        view.showLoading()
        val map = mutableMapOf<String, String>()
        map["topicContent"] = topicContent
        map["topicNames"] = topicNames
        map["growType"] = growType
        map["type"] = type
        map["classCodes"] = classCodes
        val params = ParamsUtils.getRequestBody(map)
        // The photos go as multipart parts, separate from the form fields in params.
        val partData = ParamsUtils.getMutablePartData(selectedPhoto)
        // The response body is typed Any and is not read; success only triggers
        // onTeacherSendMessageSuccess.
        doSomething(model.teacherSendMessage(params, partData), object : CConsumer<Any>() {
            override fun onSuccess(response: Any) {
                view.hideLoading()
                view.onTeacherSendMessageSuccess()
            }
            override fun onFailed(errCode: String, errMsg: String) {
                view.hideLoading()
                view.onTeacherSendMessageFailed(errCode, errMsg)
            }
        })
    }
}
