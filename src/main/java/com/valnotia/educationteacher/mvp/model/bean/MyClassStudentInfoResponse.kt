/*
 * Holds a list of students; only the name can be reassigned, and the portrait may be null.
 */
package com.valnotia.educationteacher.mvp.model.bean

data class MyClassStudentInfoResponse(val studentList: MutableList<StudentInfo> = mutableListOf()) {
    data class StudentInfo(var studentName: String,
                           val studentCode: String,
                           val headPortrait: String?)
}
