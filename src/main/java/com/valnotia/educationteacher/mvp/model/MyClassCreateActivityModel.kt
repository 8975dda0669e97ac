/*
 * Loads grade and class data as a SchoolClassResponse by passing the params map straight to
 * RetrofitManager.service.getGradeClassList. Nothing is subscribed or cached here.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.mvp.model.bean.SchoolClassResponse
import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager
import io.reactivex.Observable

class MyClassCreateActivityModel {

    fun getGradeClassList(params: Map<String, String>): Observable<BaseResponse<SchoolClassResponse>> {
        return RetrofitManager.service.getGradeClassList(params)
    }

}
