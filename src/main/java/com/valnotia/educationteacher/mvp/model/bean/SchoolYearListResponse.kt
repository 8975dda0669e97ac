/*
 * Lists semesters, each with a code, a name and a current flag.
 */
package com.valnotia.educationteacher.mvp.model.bean

data class SchoolYearListResponse(
    val semesterList: MutableList<SchoolYearInfo> = ArrayList()
) {

    /**
     * isCurrent is kept as a string, not a Boolean, and defaults to "0".
     */
    data class SchoolYearInfo(
        val semesterCode: String,
        val semesterName: String,
        val isCurrent: String = "0"//1当前
    )
}
