/*
 * Defines the MVP contract for posting a career message. The presenter can load the teacher's
 * class list and send a post built from the View's growth type, content, classes, topics, type and
 * photos.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter
import com.valnotia.educationteacher.mvp.model.bean.ClassListResponse

interface CareerSendCareerActivityContract {
    interface View : IBaseView {
        fun getGrowType(): String
        fun getTopicContent(): String
        /**
         * The class codes arrive as a single String rather than a list.
         */
        fun getClassCodes(): String
        fun getTopicNames(): String?
        fun getType(): String
        /**
         * Unlike the other getters, the photos come as a list of strings.
         */
        fun getPhotos(): List<String>

        fun onGetTeacherClassListSuccess(response: ClassListResponse)
        fun onGetTeacherClassListFailed(errCode: String, errMsg: String)
        /**
         * A successful send carries no response body.
         */
        fun onTeacherSendMessageSuccess()
        fun onTeacherSendMessageFailed(errCode: String, errMsg: String)
    }

    interface Presenter : IPresenter<View> {
        fun getTeacherClassList()
        fun teacherSendMessage()
    }
}
