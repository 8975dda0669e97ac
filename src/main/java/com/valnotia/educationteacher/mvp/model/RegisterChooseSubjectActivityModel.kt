/*
 * Serves the subject-choice registration step: one call lists subjects, the other submits the
 * teacher registration and yields UserInfo. Both forward the parameter map unchanged, and nothing
 * here chains them, so the caller decides their order.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.mvp.model.bean.SubjectListResponse
import com.valnotia.educationteacher.mvp.model.bean.UserInfo
import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager

import io.reactivex.Observable

class RegisterChooseSubjectActivityModel {

    fun getSubjectList(params: Map<String, String>): Observable<BaseResponse<SubjectListResponse>>{
        return RetrofitManager.getService().getSubjectList(params)
    }

    fun teacherReg(params: Map<String, String>): Observable<BaseResponse<UserInfo>> {
        return RetrofitManager.getService().teacherReg(params)
    }

}
