/*
 * Fetches the teacher's homework tasks by passing the params map unchanged to
 * RetrofitManager.service.searchTeacherTask and returning its Observable unsubscribed.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.mvp.model.bean.TeacherHomeworkResponse
import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager
import io.reactivex.Observable

class HomeworkListActivityModel {
    fun searchTeacherTask(params: Map<String, String>): Observable<BaseResponse<TeacherHomeworkResponse>> {
        return RetrofitManager.service.searchTeacherTask(params)
    }

}
