/*
 * Loads grade and class data for registration by forwarding the caller's parameters to the shared
 * service.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.mvp.model.bean.SchoolClassResponse
import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager

import io.reactivex.Observable

class RegisterChooseClassActivityModel {

    /**
     * The public name differs from the service method it calls, getGradeClassList, so search for
     * both names when tracing callers.
     */
    fun gradeClassList(params: Map<String, String>):Observable<BaseResponse<SchoolClassResponse>>{
        return RetrofitManager.getService().getGradeClassList(params)
    }

}
