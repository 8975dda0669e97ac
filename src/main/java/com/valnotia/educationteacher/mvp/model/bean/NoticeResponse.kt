/*
 * Holds one page of notices with its page number and the total page count.
 */
package com.valnotia.educationteacher.mvp.model.bean

data class NoticeResponse(
        val page: Int,
        val pageTotal: Int,
        val noticeList: List<NoticeBean>
) {
    /**
     * One notice entry; only headPortrait may be null.
     */
    data class NoticeBean(
            val noticeId: String,
            val headPortrait: String?,
            val postName: String,
            val title: String,
            val content: String,
            val postTime: String
    )
}
