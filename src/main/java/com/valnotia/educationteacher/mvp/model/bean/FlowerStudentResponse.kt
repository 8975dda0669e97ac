/*
 * Groups students by class code: each class entry holds its own student list, and both lists start
 * empty.
 */
package com.valnotia.educationteacher.mvp.model.bean

import java.io.Serializable

/**
 * @Description 送小红花获取班级对应的学生列表
 */
data class FlowerStudentResponse (
    val classList: MutableList<ClassInfo> = mutableListOf()
){

    data class ClassInfo(
        val classCode:String,
        val studentList: MutableList<Student> = mutableListOf()
    )

    /**
     * Only Student is Serializable here; isChoose is mutable and starts false, while headPortrait
     * may be null.
     */
    data class Student(
        val studentCode:String,
        val studentName:String,
        val headPortrait:String?,
        val stars:String,
        val reminds:String,
        var isChoose:Boolean = false
    ) : Serializable

}
