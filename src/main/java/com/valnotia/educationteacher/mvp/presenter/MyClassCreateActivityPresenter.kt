/*
 * Loads the grade and class list for the school code that the attached view supplies, and sends
 * the result back to that view. getGradeClassList reads the code from the view, checks it, then
 * builds a one-field request body and passes the model's request to doSomething. The CConsumer
 * callbacks then report success or failure and hide the loading indicator.
 */
package com.valnotia.educationteacher.mvp.presenter

import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.mvp.contract.MyClassCreateActivityContract
import com.valnotia.educationteacher.mvp.model.MyClassCreateActivityModel
import com.valnotia.educationteacher.mvp.model.bean.SchoolClassResponse
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.rx.CConsumer

class MyClassCreateActivityPresenter :
    BasePresenter<MyClassCreateActivityContract.View>(),
    MyClassCreateActivityContract.Presenter {

    private val model by lazy { MyClassCreateActivityModel() }
    /**
     * 获取班级列表
     */
    override fun getGradeClassList() {
        // If mRootView is null the whole block is skipped, so no request is sent and no view
        // callback fires.
        mRootView?.apply {
            val schoolCode = this.getSchoolCode()
            // An empty school code ends the call with code "1002" before showLoading runs, so no
            // hideLoading is needed on this path.
            if (schoolCode.isEmpty()){
                this.onGetGradeClassListFailed("1002","学校信息错误")
                return
            }
            checkViewAttached()
            this.showLoading()
            // For example, school code "S01" gives the map {"schoolCode": "S01"}, which
            // ParamsUtils.getRequestBody turns into the request body.
            val map = mutableMapOf<String,String>().apply {
                put("schoolCode",schoolCode)
            }
            val parms = ParamsUtils.getRequestBody(map)
            doSomething(model.getGradeClassList(parms),object : CConsumer<SchoolClassResponse>(){
                // Both callbacks reach the view through this@apply, the View captured from
                // mRootView when the call started, and they hide loading after delivering the
                // result.
                override fun onSuccess(result: SchoolClassResponse) {
                    this@apply.onGetGradeClassListSuccess(result)
                    this@apply.hideLoading()
                }

                override fun onFailed(errCode: String, errMsg: String) {
                    this@apply.onGetGradeClassListFailed(errCode,errMsg)
                    this@apply.hideLoading()
                }

            })
        }
    }
}
