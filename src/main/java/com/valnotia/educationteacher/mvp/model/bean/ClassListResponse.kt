/*
 * Holds a list of class entries, empty by default; the wrapper and each entry are Serializable.
 */
package com.valnotia.educationteacher.mvp.model.bean

import java.io.Serializable

/**
 * @Description  查询班级列表
 */
class ClassListResponse(
    val classList: MutableList<ClassInfo> = mutableListOf()
) : Serializable{

    /**
     * isChoose is mutable and starts false, so an entry's selection can change in place.
     */
    data class ClassInfo(
        val classCode:String,
        val className:String,
        val isHead:String = "",
        var isChoose:Boolean = false
    ) : Serializable

}
