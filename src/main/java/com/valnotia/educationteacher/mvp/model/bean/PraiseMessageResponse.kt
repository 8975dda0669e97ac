/*
 * Holds a heart count string and a heart list, both defaulting to empty.
 */
package com.valnotia.educationteacher.mvp.model.bean

class PraiseMessageResponse(
        val heartNumber: String = "",
        val heartList: List<MessageInfoResponse.HeartInfo> = ArrayList()
)
