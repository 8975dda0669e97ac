/*
 * Wraps a homework task list, empty by default; in each entry only the image string may be null.
 */
package com.valnotia.educationteacher.mvp.model.bean

/**
 * @Description : 作业列表
 */
data class TeacherHomeworkResponse(
    val taskList: List<Homework> = mutableListOf()
) {
    data class Homework(
        val subjectName: String,
        val className: String,
        val taskInfo: String,
        val img: String?,
        val createTime: String
    )
}
