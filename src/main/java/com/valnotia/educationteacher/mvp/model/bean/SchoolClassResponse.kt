/*
 * Nests grades, each holding its classes. Every level is Serializable, so the whole tree can be
 * passed as one object.
 */
package com.valnotia.educationteacher.mvp.model.bean

import java.io.Serializable

data class SchoolClassResponse(val gradeList: MutableList<GradeInfo> = ArrayList()): Serializable {

    data class GradeInfo(
        val gradeName: String,
        val classList: MutableList<ClassInfo> = ArrayList()
    ):Serializable {

        /**
         * isChoose is the only mutable flag and defaults to false, so a class's selection can be
         * toggled in place.
         */
        data class ClassInfo(
            val classCode: String,
            val className: String,
            var isChoose: Boolean = false,
            val isHead: Boolean = false
        ):Serializable
    }
}
