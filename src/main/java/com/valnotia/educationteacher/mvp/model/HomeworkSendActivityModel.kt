/*
 * Looks up the teacher's subjects and sends a task, with or without an attached file, all via
 * RetrofitManager.service.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.mvp.model.bean.TeacherSubjectResponse
import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager
import io.reactivex.Observable
import okhttp3.MultipartBody

class HomeworkSendActivityModel {
    fun searchTeacherSubject(params: Map<String, String>): Observable<BaseResponse<TeacherSubjectResponse>> {
        return RetrofitManager.service.searchTeacherSubject(params)
    }

    fun sendTask(params: Map<String, String>): Observable<BaseResponse<Any>> {
        return RetrofitManager.service.sendTask(params)
    }

    /**
     * Takes exactly one multipart part, so several files cannot go in one call through this
     * method. The part comes first here, in the same order the service takes.
     */
    fun sendTaskWithFile(part: MultipartBody.Part, params: Map<String, String>): Observable<BaseResponse<Any>> {
        return RetrofitManager.service.sendTaskWithFile(part, params)
    }

}
