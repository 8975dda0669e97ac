package com.valnotia.educationteacher.mvp.model.bean

/**
 * 上传头像的Response的封装类
 */
data class UploadHeaderResponse(
        val url: String?
)
