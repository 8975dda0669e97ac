/*
 * Callback receiving the text of a submitted comment.
 */
package com.valnotia.educationteacher.dialog

interface  CircleCommentCommitListener{
     fun onCommentCommit(content:String)
}
