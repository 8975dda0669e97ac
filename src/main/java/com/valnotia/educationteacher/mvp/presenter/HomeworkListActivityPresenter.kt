/*
 * Loads one page of the teacher's homework list. searchTeacherTask reads the page number from the
 * attached view and sends it with ConstantGlobal.PAGE_SIZE through a lazily created model. It
 * hides the loading indicator and then reports the outcome to the view's success or failure
 * callback. When no view is attached, nothing happens.
 */
package com.valnotia.educationteacher.mvp.presenter

import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.constant.ConstantGlobal
import com.valnotia.educationteacher.mvp.contract.HomeworkListActivityContract
import com.valnotia.educationteacher.mvp.model.HomeworkListActivityModel
import com.valnotia.educationteacher.mvp.model.bean.TeacherHomeworkResponse
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.rx.CConsumer

class HomeworkListActivityPresenter : BasePresenter<HomeworkListActivityContract.View>(), HomeworkListActivityContract.Presenter {
    private val model: HomeworkListActivityModel by lazy { HomeworkListActivityModel() }

    override fun searchTeacherTask() {
        mRootView?.apply {
            checkViewAttached()
            showLoading()
            // Values are typed Any so page and pageSize keep their own types, which is why
            // getRequestAnyBody builds the body.
            val params = mutableMapOf<String, Any>().apply {
                this["page"] = getPage()
                // Fixed page size of 20.
                this["pageSize"] = ConstantGlobal.PAGE_SIZE
            }
            doSomething(model.searchTeacherTask(ParamsUtils.getRequestAnyBody(params)), object : CConsumer<TeacherHomeworkResponse>() {
                override fun onSuccess(response: TeacherHomeworkResponse) {
                    hideLoading()
                    onSearchTeacherTaskSuccess(response)
                }

                override fun onFailed(errCode: String, errMsg: String) {
                    hideLoading()
                    onSearchTeacherTaskFailed(errCode, errMsg)
                }
            })
        }
    }

}
