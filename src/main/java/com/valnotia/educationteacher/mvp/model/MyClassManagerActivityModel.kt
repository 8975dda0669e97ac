/*
 * Manages a class's students through RetrofitManager.service: listing them, renaming one, deleting
 * one and dismissing the class. Each call is built from a params map and returned unsubscribed.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.mvp.model.bean.MyClassStudentInfoResponse
import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager
import io.reactivex.Observable

class MyClassManagerActivityModel {
    fun getStudentList(params: Map<String, String>): Observable<BaseResponse<MyClassStudentInfoResponse>> {
        return RetrofitManager.service.getStudentList(params)
    }

    fun updateStudentName(params: Map<String, String>): Observable<BaseResponse<Any>> {
        return RetrofitManager.service.updateStudentName(params)
    }

    /**
     * No confirmation or check happens here before deleteStudent or dismissClass. Any guard must
     * be applied by the caller before subscribing.
     */
    fun deleteStudent(params: Map<String, String>): Observable<BaseResponse<Any>> {
        return RetrofitManager.service.deleteStudent(params)
    }

    fun dismissClass(params: Map<String, String>): Observable<BaseResponse<Any>> {
        return RetrofitManager.service.dismissClass(params)
    }
}
