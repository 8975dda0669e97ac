/*
 * Provides two lookups through RetrofitManager.service, the teacher's class list and a student
 * search. Each returns an unsubscribed Observable built from the params map as given.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.mvp.model.bean.ClassListResponse
import com.valnotia.educationteacher.mvp.model.bean.FlowerStudentResponse
import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager
import io.reactivex.Observable

class FlowerChooseObjectActivityModel {
    fun getTeacherClassList(params: Map<String, String>): Observable<BaseResponse<ClassListResponse>> {
        return RetrofitManager.service.getTeacherClassList(params)
    }

    /**
     * Independent of getTeacherClassList: this class holds no fields, so the two calls can run in
     * any order.
     */
    fun searchStudent(params: Map<String, String>): Observable<BaseResponse<FlowerStudentResponse>> {
        return RetrofitManager.service.searchStudent(params)
    }

}
