/*
 * Carries a single message's details as immutable data, reusing PageInfoResponse's nested image,
 * reply and topic types alongside its own HeartInfo entries.
 */
package com.valnotia.educationteacher.mvp.model.bean

/**
 * Counts are kept as strings; the list fields default to empty lists, and isParise is the only
 * mutable field, starting at "0".
 */
data class MessageInfoResponse(
    val messageId: String,
    val growType: String,
    val messageType: String,
    val headPortrait: String,
    val postUserCode: String,
    val postName: String,
    val content: String,
    val heartNumber: String,
    val replyNumber: String,
    val contentImagList: List<PageInfoResponse.MessageInfo.ContentImage> = arrayListOf(),
    val postTime: String,
    val replyList: List<PageInfoResponse.MessageInfo.ReplyInfo> = arrayListOf(),
    val heartList:List<HeartInfo> = arrayListOf(),
    val topicList:List<PageInfoResponse.MessageInfo.TopicInfo> = arrayListOf(),
    val isSelf:String,
    var isParise:String = "0"
) {
    /**
     * One entry of heartList, holding a name and a head portrait.
     */
    data class HeartInfo(
            val heartName: String,
            val heartHeadPortrait: String
    )
}
