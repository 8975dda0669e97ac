/*
 * Holds subjects, each with its own class list and a choose flag that starts false; entries
 * implement Serializable.
 */
package com.valnotia.educationteacher.mvp.model.bean

import java.io.Serializable

data class TeacherSubjectResponse(
    val subjectList: MutableList<SubjectInfo> = mutableListOf()
) {
    /**
     * isChoose is the only var, so selection can be flipped in place on an existing entry.
     */
    data class SubjectInfo(
        val subjectCode: String,
        val subjectName: String,
        val classList: MutableList<ClassListResponse.ClassInfo> = mutableListOf(),
        var isChoose: Boolean = false
    ) : Serializable
}
