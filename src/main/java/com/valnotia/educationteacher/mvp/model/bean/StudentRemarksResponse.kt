/*
 * Holds a Serializable list of students, each with a code, name, portrait and send flag kept as
 * text.
 */
package com.valnotia.educationteacher.mvp.model.bean

import java.io.Serializable

data class StudentRemarksResponse(val studentList: MutableList<StudentRemarks> = ArrayList()) : Serializable {

    data class StudentRemarks(
            val studentCode: String,
            val studentName: String,
            val headPortrait: String,
            val isSend: String,
            var isChoose: Boolean
    ) : Serializable
}
