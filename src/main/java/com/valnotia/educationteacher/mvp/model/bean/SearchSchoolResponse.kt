/*
 * Holds a list of schools, each a code and name pair; the list starts empty by default.
 */
package com.valnotia.educationteacher.mvp.model.bean

import java.io.Serializable

data class SearchSchoolResponse(val schoolList: MutableList<SchoolInfo> = ArrayList()) {
    data class SchoolInfo(val schoolCode: String, val schoolName: String) : Serializable
}
