/*
 * Loads class information for the parent-invitation screen through getMyClassInfoList2, forwarding
 * the parameter map unchanged and returning the service's wrapped MyClassInfoResponse2 stream.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.mvp.model.bean.MyClassInfoResponse2
import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager

import io.reactivex.Observable

class UserInvitationParentActivityModel {

    fun getMyClassInfoList2(params: Map<String, String>): Observable<BaseResponse<MyClassInfoResponse2>>{
        return RetrofitManager.getService().getMyClassInfoList2(params)
    }

}
