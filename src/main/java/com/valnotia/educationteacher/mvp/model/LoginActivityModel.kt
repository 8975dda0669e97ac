/*
 * Logs a teacher in by forwarding the params map to RetrofitManager.service.teacherLogin. The
 * Observable carries the UserInfo result and is left for the caller to subscribe.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.mvp.model.bean.UserInfo
import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager
import io.reactivex.Observable

class LoginActivityModel {
    fun teacherLogin(params: Map<String, String>): Observable<BaseResponse<UserInfo>> {
        return RetrofitManager.service.teacherLogin(params)
    }

}
