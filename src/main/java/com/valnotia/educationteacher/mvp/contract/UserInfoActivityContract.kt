/*
 * Uploads a new head portrait. The view exposes the photo as a nullable string property, and the
 * presenter answers with an UploadHeaderResponse or an error code and message.
 */
package com.valnotia.educationteacher.mvp.contract

import com.valnotia.educationteacher.base.IBaseView
import com.valnotia.educationteacher.base.IPresenter
import com.valnotia.educationteacher.mvp.model.bean.UploadHeaderResponse

interface UserInfoActivityContract {
    interface View : IBaseView{
        val photoPart: String?
        fun onUpdateHeadPortraitSuccess(response: UploadHeaderResponse)
        fun onUpdateHeadPortraitFailed(errCode: String, errMsg: String)
    }
    interface Presenter : IPresenter<View>{
        fun updateHeadPortrait()
    }
}
