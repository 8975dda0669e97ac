/*
 * Describes one page payload: banner images, function entries that each name a pageId, a list of
 * messages, and the message page count as a string. Each message holds its author, content,
 * images, topics and replies. Its heart and reply counters, praise flag and reply list are
 * mutable, so they can be changed in place. ReplyInfo.getSpan turns one reply into styled text
 * through SpannedUtils.
 */
package com.valnotia.educationteacher.mvp.model.bean

import android.text.SpannableStringBuilder

import com.valnotia.educationteacher.utils.SpannedUtils

class PageInfoResponse(
        val bannerList: List<BannerInfo> = ArrayList(),
        val functionList: List<FunctionInfo> = ArrayList(),
        val messageList: List<MessageInfo> = ArrayList(),
        val messageTotalPage: String
) {

    class MessageInfo(
            val messageId: String,
            val messageType: String,
            val growType: String,
            val headPortrait: String?,
            val postUserCode: String = "",
            val postName: String,
            val content: String,
            var heartNumber: String,
            var replyNumber: String,
            val contentImagList: List<ContentImage> = ArrayList(),
            val postTime: String,
            val replyList: MutableList<ReplyInfo> = ArrayList(),
            val topicList: List<TopicInfo> = ArrayList(),
            val isSelf: String = "0",
            var isParise: String
    ) {
        data class ReplyInfo(
                val postId: String,
                val postHeadPortrait: String,
                val content: String,
                val postTime: String,
                val postName: String = "",
                var replyName: String?,
                val isSelfReply: String
        ){
            /**
             * Builds a new builder on each call. Name parts are appended in blue-grey, and
             * separators and content in grey.
             */
            fun getSpan(): SpannableStringBuilder {
                val builder = SpannableStringBuilder()
                // A null or empty replyName gives "A：hi". Otherwise postName, " 回复 ", replyName
                // and content give "A 回复 B：hi".
                if (replyName.isNullOrEmpty()) {
                    SpannedUtils.appendBlueGreyStr(builder, postName)
                    SpannedUtils.appendGreyStr(builder, "：")
                    SpannedUtils.appendGreyStr(builder, content)
                } else {
                    SpannedUtils.appendBlueGreyStr(builder, postName)
                    SpannedUtils.appendGreyStr(builder, " 回复 ")
                    // replyName is a var property, so Kotlin cannot smart-cast it after the check,
                    // and the !! is needed.
                    SpannedUtils.appendBlueGreyStr(builder, replyName!!)
                    SpannedUtils.appendGreyStr(builder, "：")
                    SpannedUtils.appendGreyStr(builder, content)
                }
                return builder
            }
        }

        data class TopicInfo(
                val topicCode: String,
                val topicName: String
        )

        data class ContentImage(val url: String)
    }

    data class BannerInfo(val imgUrl: String)

    data class FunctionInfo(
            val imgUrl: String,
            val functionName: String,
            val pageId: String
    )
}
