/*
 * Supplies the track-record screen with a school-year list and a year-class search, both forwarded
 * to the shared service with the caller's parameters untouched.
 */
package com.valnotia.educationteacher.mvp.model

import com.valnotia.educationteacher.mvp.model.bean.SchoolYearListResponse
import com.valnotia.educationteacher.mvp.model.bean.YearClassResponse
import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.RetrofitManager

import io.reactivex.Observable

class TrackRecordActivityModel {

    fun getSchoolYearList(params: Map<String, String>): Observable<BaseResponse<SchoolYearListResponse>>{
        return RetrofitManager.getService().getSchoolYearList(params)
    }

    /**
     * This model passes no data between the two calls; a year picked from getSchoolYearList
     * reaches this search only if the caller puts it into params.
     */
    fun searchYearClass(params: Map<String, String>): Observable<BaseResponse<YearClassResponse>>{
        return RetrofitManager.getService().searchYearClass(params)
    }

}
