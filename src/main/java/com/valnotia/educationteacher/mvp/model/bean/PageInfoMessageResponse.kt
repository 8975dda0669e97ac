/*
 * Holds a page of messages; defaults are total page "1" and an empty list.
 */
package com.valnotia.educationteacher.mvp.model.bean

data class PageInfoMessageResponse(
    val messageTotalPage: String = "1",
    val messageList: List<PageInfoResponse.MessageInfo> = arrayListOf()
)
