/*
 * Holds a flat list of class records, each carrying its own subject name instead of being grouped
 * under a subject entry.
 */
package com.valnotia.educationteacher.mvp.model.bean

import java.io.Serializable

class MyClassInfoResponse2(val classList: MutableList<MyClassInfo> = mutableListOf()) {
    data class MyClassInfo(val classCode: String,
                           val className: String,
                           val classUniqueCode: String,
                           val students: Int,
                           val isHead: String,
                           val subjectName: String) : Serializable
}
