/*
 * Uploads a new head portrait as one multipart file part plus text parameters through the shared
 * service, returning the upload response stream.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.mvp.model.bean.UploadHeaderResponse
import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager

import io.reactivex.Observable

import okhttp3.MultipartBody

class UserInfoActivityModel {

    fun updateHeadPortrait(params: Map<String, String>, part: MultipartBody.Part): Observable<BaseResponse<UploadHeaderResponse>>{
        // Argument order flips here: the service takes the part first, then the map.
        return RetrofitManager.getService().updateHeadPortrait(part, params)
    }

}
