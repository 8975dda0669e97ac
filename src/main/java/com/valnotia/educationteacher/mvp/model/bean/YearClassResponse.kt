/*
 * Holds this school year's classes, each with its own students; classList defaults to an empty
 * mutable list.
 */
package com.valnotia.educationteacher.mvp.model.bean

import java.io.Serializable

/**
 * 本学年班级信息的Response的封装类
 */
data class YearClassResponse(
        val classList: MutableList<ClassInfo> = mutableListOf()
) {
    /**
     * Being Serializable, a class and its nested student list serialize together; studentList
     * defaults to empty.
     */
    data class ClassInfo(
            val classCode: String,
            val className: String,
            val isHead: String, //是否为班主任
            val studentList: MutableList<StudentInfo> = mutableListOf()
    ) : Serializable {
        /**
         * isSend and isChoose are var, so a student's send flag and selection can change after
         * construction; isChoose starts false.
         */
        data class StudentInfo(
                val studentCode: String,
                val studentName: String,
                val headPortrait: String,//学生头像
                var isSend: String, //是否可发送
                var isChoose: Boolean = false
        ) : Serializable
    }
}
