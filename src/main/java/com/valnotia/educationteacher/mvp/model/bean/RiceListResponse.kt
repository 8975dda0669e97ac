/*
 * Holds one page of rice records along with page and rice totals.
 */
package com.valnotia.educationteacher.mvp.model.bean

data class RiceListResponse(
    val pageTotal: Int,
    var riceTotal: String,
    val riceList: MutableList<Rice> = ArrayList()
) {

    data class Rice(
        val riceNumber: String,
        val desc: String,
        val createTime: String
    )
}
