/*
 * Holds classes grouped by subject: each subject entry has a name and a list of class records, and
 * both lists default to empty.
 */
package com.valnotia.educationteacher.mvp.model.bean

import java.io.Serializable

data class MyClassInfoResponse(val subjectList: MutableList<SubjectList> = mutableListOf()) {
    data class SubjectList(val subjectName: String,
                           val classList: MutableList<MyClassInfo> = mutableListOf()) {
        /**
         * Only this innermost record implements Serializable; the two wrapper classes do not.
         */
        data class MyClassInfo(val classCode: String,
                               val className: String,
                               val classUniqueCode: String,
                               val students: Int,
                               val isHead: String) : Serializable
    }
}
