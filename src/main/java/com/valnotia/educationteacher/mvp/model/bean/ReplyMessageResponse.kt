/*
 * Holds a reply count string and its list of reply entries.
 */
package com.valnotia.educationteacher.mvp.model.bean

data class ReplyMessageResponse(
    val replyNumber: String,
    val replyList: MutableList<PageInfoResponse.MessageInfo.ReplyInfo> = ArrayList()
)
