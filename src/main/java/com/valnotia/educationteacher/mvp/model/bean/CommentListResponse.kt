/*
 * Wraps a list of comment texts, empty by default.
 */
package com.valnotia.educationteacher.mvp.model.bean

/**
 * @Description  查询评语列表
 */
data class CommentListResponse (
    val commentList:MutableList<Comment> = mutableListOf()
){

    data class Comment(
        val comment:String
    )

}
