/*
 * Carries nullable topic details, a message list empty by default, and the total page count as a
 * string.
 */
package com.valnotia.educationteacher.mvp.model.bean

class TopicPageInfoResponse(
    val topicName: String?,
    val topicUrl: String?,
    val attendTimes: String?,
    val messageList: List<PageInfoResponse.MessageInfo> = mutableListOf(),
    val messageTotalPage: String,
)
