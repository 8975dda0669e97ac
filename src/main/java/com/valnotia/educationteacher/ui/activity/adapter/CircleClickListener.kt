package com.valnotia.educationteacher.ui.activity.adapter

/**
 * Callbacks for circle rows. Each gets the row's adapter position, and replyComment also gets the
 * comment's position in the row's reply list and the reply name.
 */
interface CircleClickListener {
    fun doFabulous(position: Int)
    fun onOpenDialog(position: Int)
    fun sendComment(position: Int)
    fun replyComment(position: Int, commentPosition: String, replayName: String)
    fun onItemClick(position: Int)
    fun onClickAllCommentList(position: Int)
}
