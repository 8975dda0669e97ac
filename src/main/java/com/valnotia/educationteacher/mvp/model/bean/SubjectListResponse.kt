/*
 * Holds a mutable subject list, empty by default, plus a required flag string; each subject
 * carries two selection markers.
 */
package com.valnotia.educationteacher.mvp.model.bean

data class SubjectListResponse(
    val subjectList: MutableList<SubjectInfo> = mutableListOf(),
    val isHead: String
) {
    data class SubjectInfo(
        val subjectCode: String,
        val subjectName: String,
        val isSelected: Boolean = false,
        val isSelect: String = "0"
    )
}
