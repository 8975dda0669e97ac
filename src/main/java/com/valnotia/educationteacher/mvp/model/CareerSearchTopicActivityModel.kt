/*
 * Forwards a topic search to RetrofitManager.service.searchTopic with the params map untouched and
 * returns the Observable of SearchTopicResponse for the caller to subscribe to.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.mvp.model.bean.SearchTopicResponse
import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager
import io.reactivex.Observable

class CareerSearchTopicActivityModel {
    fun searchTopic(params: Map<String, String>): Observable<BaseResponse<SearchTopicResponse>> {
        return RetrofitManager.service.searchTopic(params)
    }

}
