/*
 * Loads the grades and classes of one school so that a registering teacher can pick a class. The
 * school code comes from the attached view. A null or empty code is rejected with code "1002"
 * before any request. Otherwise the code is posted through the lazily built model, and either the
 * SchoolClassResponse or the server error is passed back to the view, with loading shown while the
 * request runs.
 */
package com.valnotia.educationteacher.mvp.presenter

import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.mvp.contract.RegisterChooseClassActivityContract
import com.valnotia.educationteacher.mvp.model.RegisterChooseClassActivityModel
import com.valnotia.educationteacher.mvp.model.bean.SchoolClassResponse
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.rx.CConsumer

class RegisterChooseClassActivityPresenter : BasePresenter<RegisterChooseClassActivityContract.View>(),
    RegisterChooseClassActivityContract.Presenter {


    /**
     * 创建Model
     */
    private val model : RegisterChooseClassActivityModel by lazy {
        RegisterChooseClassActivityModel()
    }

    override fun getGradeClassList(){
        mRootView?.apply {
            val code = getSchoolCode()
            // Null is tested before isEmpty, so the smart cast lets code go into the map as a
            // non-null String.
            if(code==null||code.isEmpty()){
                onGetGradeClassListFailed("1002","学校信息错误")
                return
            }
            checkViewAttached()
            showLoading()
            val map : MutableMap<String,String> = mutableMapOf<String,String>().apply {
                put("schoolCode",code)
            }

            val body = ParamsUtils.getRequestBody(map)
            doSomething(
                model.gradeClassList(body),
                object : CConsumer<SchoolClassResponse>() {
                    override fun onSuccess(response: SchoolClassResponse) {
                        hideLoading()
                        onGetGradeClassListSuccess(response)
                    }
                    override fun onFailed(errCode: String, errMsg:String) {
                        hideLoading()
                        onGetGradeClassListFailed(errCode,errMsg)
                    }
                }
            )
        }
    }


}
