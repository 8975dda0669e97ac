/*
 * Declares the teacher client's HTTP API as a Retrofit interface, where each method names one POST
 * endpoint relative to the Retrofit base URL and Retrofit builds the request from the annotations.
 * Most calls are form-encoded, so every entry of the caller's params map is sent as a body field.
 * Multipart calls send files as parts, and their params map goes into the query string instead.
 * Each call returns an RxJava Observable of BaseResponse whose payload type is fixed by the
 * declaration, so one server path can be read as different types. The path-templated upload
 * methods take the endpoint itself as an argument.
 */
package com.valnotia.educationteacher.api

import com.valnotia.educationteacher.mvp.model.bean.CareerMainResponse
import com.valnotia.educationteacher.mvp.model.bean.ClassListResponse
import com.valnotia.educationteacher.mvp.model.bean.CommentListResponse
import com.valnotia.educationteacher.mvp.model.bean.DelayTokenResponse
import com.valnotia.educationteacher.mvp.model.bean.FlowerStudentResponse
import com.valnotia.educationteacher.mvp.model.bean.MessageInfoResponse
import com.valnotia.educationteacher.mvp.model.bean.MyClassInfoResponse
import com.valnotia.educationteacher.mvp.model.bean.MyClassInfoResponse2
import com.valnotia.educationteacher.mvp.model.bean.MyClassStudentInfoResponse
import com.valnotia.educationteacher.mvp.model.bean.NoticeResponse
import com.valnotia.educationteacher.mvp.model.bean.PageInfoMessageResponse
import com.valnotia.educationteacher.mvp.model.bean.PageInfoResponse
import com.valnotia.educationteacher.mvp.model.bean.PraiseMessageResponse
import com.valnotia.educationteacher.mvp.model.bean.ReplyMessageResponse
import com.valnotia.educationteacher.mvp.model.bean.RiceListResponse
import com.valnotia.educationteacher.mvp.model.bean.SchoolClassResponse
import com.valnotia.educationteacher.mvp.model.bean.SchoolYearListResponse
import com.valnotia.educationteacher.mvp.model.bean.SearchSchoolResponse
import com.valnotia.educationteacher.mvp.model.bean.SearchTopicResponse
import com.valnotia.educationteacher.mvp.model.bean.StudentRemarksResponse
import com.valnotia.educationteacher.mvp.model.bean.StudentSendInfoResponse
import com.valnotia.educationteacher.mvp.model.bean.SubjectListResponse
import com.valnotia.educationteacher.mvp.model.bean.TeacherHomeworkResponse
import com.valnotia.educationteacher.mvp.model.bean.TeacherSubjectResponse
import com.valnotia.educationteacher.mvp.model.bean.TopicPageInfoResponse
import com.valnotia.educationteacher.mvp.model.bean.UpgradeResponse
import com.valnotia.educationteacher.mvp.model.bean.UploadHeaderResponse
import com.valnotia.educationteacher.mvp.model.bean.UserInfo
import com.valnotia.educationteacher.mvp.model.bean.YearClassResponse
import com.valnotia.educationteacher.net.BaseResponse
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * No method here adds shared fields such as a token or a device id, so every parameter the server
 * needs arrives only through the map each caller passes. Values must be non-null strings, because
 * the map type forbids nulls.
 */
interface ApiService {
    /**
     * The payload is typed Any, so callers can rely only on the BaseResponse envelope; the data
     * field holds whatever the converter produced for untyped JSON. The same holds for every other
     * Any-typed call in this interface.
     */
    @FormUrlEncoded
    @POST("user/forgetPassword")
    fun forgetPassword(@FieldMap params: Map<String, String>): Observable<BaseResponse<Any>>

    /**
     * Registration shares the UserInfo payload type with teacherLogin, so both results can go
     * through the same handling.
     */
    @FormUrlEncoded
    @POST("user/teacherReg")
    fun teacherReg(@FieldMap params: Map<String, String>): Observable<BaseResponse<UserInfo>>

    @FormUrlEncoded
    @POST("user/sendMobileCode")
    fun getCode(@FieldMap params: Map<String, String>): Observable<BaseResponse<Any>>

    /**
     * This has the same path and payload type as gradeClassList below, so the two methods send
     * identical requests and changing the endpoint means changing both.
     */
    @FormUrlEncoded
    @POST("archives/gradeClassList")
    fun getGradeClassList(@FieldMap params: Map<String, String>): Observable<BaseResponse<SchoolClassResponse>>


    @FormUrlEncoded
    @POST("archives/searchSchool")
    fun searchSchool(@FieldMap params: Map<String, String>): Observable<BaseResponse<SearchSchoolResponse>>

    @FormUrlEncoded
    @POST("archives/gradeClassList")
    fun gradeClassList(@FieldMap params: Map<String, String>): Observable<BaseResponse<SchoolClassResponse>>

    @FormUrlEncoded
    @POST("user/addClass")
    fun addClass(@FieldMap params: Map<String, String>): Observable<BaseResponse<Any>>


    // 我的
    @FormUrlEncoded
    @POST("archives/teacherClassList")
    fun getMyClassInfoList(@FieldMap params: Map<String, String>): Observable<BaseResponse<MyClassInfoResponse>>

    @FormUrlEncoded
    @POST("archives/semesterList")
    fun getSchoolYearList(@FieldMap params: Map<String, String>): Observable<BaseResponse<SchoolYearListResponse>>

    @FormUrlEncoded
    @POST("archives/subjectList")
    fun getSubjectList(@FieldMap params: Map<String, String>): Observable<BaseResponse<SubjectListResponse>>

    // 获取班级学生列表
    @FormUrlEncoded
    @POST("archives/studentList")
    fun getStudentList(@FieldMap params: Map<String, String>): Observable<BaseResponse<MyClassStudentInfoResponse>>

    @FormUrlEncoded
    @POST("archives/sendWord")
    fun sendWord(@FieldMap params: Map<String, String>): Observable<BaseResponse<Any>>


    @FormUrlEncoded
    @POST("archives/searchTeacherSubject")
    fun searchTeacherSubject(@FieldMap params: Map<String, String>): Observable<BaseResponse<TeacherSubjectResponse>>

    @FormUrlEncoded
    @POST("archives/searchStudent")
    fun searchStudent(@FieldMap params: Map<String, String>): Observable<BaseResponse<FlowerStudentResponse>>



    /**
     * This shares the archives/sendTask path with the form-encoded sendTask and adds one file
     * part. Its params travel in the query string rather than the body, so long text values
     * lengthen the URL.
     */
    @Multipart
    @POST("archives/sendTask")
    fun sendTaskWithFile(
        @Part file: MultipartBody.Part,
        @QueryMap params: Map<String, String>
    ): Observable<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("archives/searchTeacherTask")
    fun searchTeacherTask(@FieldMap params: Map<String, String>): Observable<BaseResponse<TeacherHomeworkResponse>>


    @FormUrlEncoded
    @POST("archives/deleteStudent")
    fun deleteStudent(@FieldMap params: Map<String, String>): Observable<BaseResponse<Any>>


    @FormUrlEncoded
    @POST("archives/updateStudentName")
    fun updateStudentName(@FieldMap params: Map<String, String>): Observable<BaseResponse<Any>>


    @FormUrlEncoded
    @POST("archives/dismissClass")
    fun dismissClass(@FieldMap params: Map<String, String>): Observable<BaseResponse<Any>>


    @FormUrlEncoded
    @POST("archives/teacherPage")
    fun teacherPage(@FieldMap params: Map<String, String>): Observable<BaseResponse<PageInfoMessageResponse>>

    @FormUrlEncoded
    @POST("archives/teacherPageInfo")
    fun pageInfo(@FieldMap params: Map<String, String>): Observable<BaseResponse<PageInfoResponse>>

    @FormUrlEncoded
    @POST("archives/getTeacherClassList")
    fun getTeacherClassList(@FieldMap params: Map<String, String>): Observable<BaseResponse<ClassListResponse>>

    /**
     * The clientInterface path is shared with requestService, commentList, getRiceList,
     * updateSchool and searchStudentSend. The path alone does not tell these requests apart, so
     * the params map must carry whatever selects the operation. The declared payload type must
     * also match what that operation returns, or decoding fails.
     */
    @FormUrlEncoded
    @POST("clientInterface")
    fun getMyClassInfoList2(@FieldMap params: Map<String, String>): Observable<BaseResponse<MyClassInfoResponse2>>


    @FormUrlEncoded
    @POST("circle/replyMessage")
    fun replyMessage(@FieldMap params: Map<String, String>): Observable<BaseResponse<ReplyMessageResponse>>

    @FormUrlEncoded
    @POST("circle/searchTopic")
    fun searchTopic(@FieldMap params: Map<String, String>): Observable<BaseResponse<SearchTopicResponse>>

    @FormUrlEncoded
    @POST("archives/topicPageInfo")
    fun topicPageInfo(@FieldMap params: Map<String, String>): Observable<BaseResponse<TopicPageInfoResponse>>

    @FormUrlEncoded
    @POST("circle/praiseMessage")
    fun praiseMessage(@FieldMap params: Map<String, String>): Observable<BaseResponse<PraiseMessageResponse>>

    @FormUrlEncoded
    @POST("circle/reportMessage")
    fun reportMessage(@FieldMap params: Map<String, String>): Observable<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("archives/feedback")
    fun feedback(@FieldMap params: Map<String, String>): Observable<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("user/updateMobile")
    fun updateMobile(@FieldMap params: Map<String, String>): Observable<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("user/updatePassword")
    fun updatePassword(@FieldMap params: Map<String, String>): Observable<BaseResponse<Any>>

    /**
     * Login and registration both decode into UserInfo, so a change to that model affects both
     * flows.
     */
    @FormUrlEncoded
    @POST("user/teacherLogin")
    fun teacherLogin(@FieldMap params: Map<String, String>): Observable<BaseResponse<UserInfo>>

    @FormUrlEncoded
    @POST("archives/clientVersionCheck")
    fun clientVersionCheck(@FieldMap params: Map<String, String>): Observable<BaseResponse<UpgradeResponse>>


    /**
     * This method posts to archives/searchStudentSend. The method named searchStudentSend posts to
     * clientInterface instead and expects CareerMainResponse, so the two are not interchangeable
     * despite the similar names.
     */
    @FormUrlEncoded
    @POST("archives/searchStudentSend")
    fun getStudentRemarks(@FieldMap params: Map<String, String>): Observable<BaseResponse<StudentRemarksResponse>>

    @FormUrlEncoded
    @POST("archives/studentSendInfo")
    fun getStudentSendInfo(@FieldMap params: Map<String, String>): Observable<BaseResponse<StudentSendInfoResponse>>

    @FormUrlEncoded
    @POST("archives/searchYearClass")
    fun searchYearClass(@FieldMap params: Map<String, String>): Observable<BaseResponse<YearClassResponse>>

    /**
     * This is the form-only counterpart of sendTaskWithFile on the same path; here the params are
     * body fields rather than query parameters.
     */
    @FormUrlEncoded
    @POST("archives/sendTask")
    fun sendTask(@FieldMap params: Map<String, String>): Observable<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("archives/batchAssess")
    fun batchAssess(@FieldMap params: Map<String, String>): Observable<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("archives/assess")
    fun assess(@FieldMap params: Map<String, String>): Observable<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("user/teacherRegAddClass")
    fun teacherRegAddClass(@FieldMap params: Map<String, String>): Observable<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("user/teacherRegMobileTest")
    fun teacherRegMobileTest(@FieldMap params: Map<String, String>): Observable<BaseResponse<Any>>

    /**
     * teacherGrowing, teacherGrowingPage and searchStudentSend all decode into CareerMainResponse,
     * so that one model must cover the JSON of all three endpoints.
     */
    @FormUrlEncoded
    @POST("archives/teacherGrowing")
    fun teacherGrowing(@FieldMap params: Map<String, String>): Observable<BaseResponse<CareerMainResponse>>

    @FormUrlEncoded
    @POST("archives/teacherGrowingPage")
    fun teacherGrowingPage(@FieldMap params: Map<String, String>): Observable<BaseResponse<CareerMainResponse>>

    @FormUrlEncoded
    @POST("notice/sendNotice")
    fun sendNotice(@FieldMap params: Map<String, String>): Observable<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("notice/getNoticeList")
    fun getNoticeList(@FieldMap params: Map<String, String>): Observable<BaseResponse<NoticeResponse>>


    @FormUrlEncoded
    @POST("user/delayToken")
    fun delayToken(@FieldMap params: Map<String, String>): Observable<BaseResponse<DelayTokenResponse>>



    /**
     * All files go in one request as an array of parts. The array must not be empty, because
     * OkHttp refuses to build a multipart body with no parts and the query params are not parts.
     */
    @Multipart
    @POST("circle/teacherSendMessage")
    fun teacherSendMessage(
        @Part file: Array<MultipartBody.Part>,
        @QueryMap params: Map<String, String>
    ): Observable<BaseResponse<Any>>
    /**
     * 上传单个文件
     */

    @Multipart
    @POST("{path}")
    fun uploadSingleImage(
        @Path("path") path: String,
        @Part file: MultipartBody.Part,
        @QueryMap params: Map<String, String>
    ): Observable<BaseResponse<Any>>

    /**
     * The {id} placeholder is filled from path, so the caller chooses the endpoint. Retrofit
     * percent-encodes a "/" in that value, so it can name only a single path segment, for example
     * "upload" but not "circle/upload". Unlike the other upload calls, this payload is decoded as
     * a String.
     */
    @Multipart
    @POST("{id}")
    fun uploadImages(
        @Path("id")path:String,
        @Part file: Array<MultipartBody.Part>,
        @QueryMap params: Map<String, String>
    ): Observable<BaseResponse<String>>

    // 请求服务，结果为任意类型
    @FormUrlEncoded
    @POST("clientInterface")
    fun requestService(@FieldMap params: Map<String, String>): Observable<BaseResponse<Any>>

    /**
     * This goes through the shared clientInterface path, so the params map decides which comments
     * come back, and the reply must fit CommentListResponse.
     */
    @FormUrlEncoded
    @POST("clientInterface")
    fun commentList(@FieldMap params: Map<String, String>): Observable<BaseResponse<CommentListResponse>>

    @FormUrlEncoded
    @POST("clientInterface")
    fun getRiceList(@FieldMap params: Map<String, String>): Observable<BaseResponse<RiceListResponse>>

    /**
     * Unlike the clientInterface calls, message details have their own circle path, so the path
     * itself selects the operation.
     */
    @FormUrlEncoded
    @POST("circle/teacherMessageInfo")
    fun messageInfo(@FieldMap params: Map<String, String>): Observable<BaseResponse<MessageInfoResponse>>

    fun getRankList(): Any

    /**
     * This sends a school change through clientInterface with an untyped payload, so success can
     * be read only from the BaseResponse envelope.
     */
    @FormUrlEncoded
    @POST("clientInterface")
    fun updateSchool(@FieldMap params: Map<String, String>): Observable<BaseResponse<Any>>

    /**
     * This reads clientInterface output as CareerMainResponse, the same model teacherGrowing uses,
     * and not the StudentRemarksResponse that getStudentRemarks uses.
     */
    @FormUrlEncoded
    @POST("clientInterface")
    fun searchStudentSend(@FieldMap params: Map<String, String>): Observable<BaseResponse<CareerMainResponse>>

    //更换头像
    @POST("user/updateHeadPortrait")
    @Multipart
    fun updateHeadPortrait(
        @Part file: MultipartBody.Part,
        @QueryMap params: Map<String, String>
    ): Observable<BaseResponse<UploadHeaderResponse>>
}
