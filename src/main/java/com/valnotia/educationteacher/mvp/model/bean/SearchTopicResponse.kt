/*
 * Holds a list of topics, each with a code, a name and an attendance count kept as text.
 */
package com.valnotia.educationteacher.mvp.model.bean

import java.io.Serializable

data class SearchTopicResponse(val topicList: MutableList<TopicInfo> = ArrayList()) {
    data class TopicInfo(
            val topicCode: String,
            val topicName: String,
            val attendTimes: String,
            val topicImg: String?
            ) : Serializable
}
