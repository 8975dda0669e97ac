/*
 * Thin fastjson wrappers that turn a JSON array into a typed list and objects into JSON.
 */
package com.valnotia.educationteacher.utils

import com.alibaba.fastjson.JSON

object JsonUtils {
    fun <T> fromToList(json: String,clazz: Class<T>): List<T>? {
        return JSON.parseArray(json,clazz)
    }

    fun toJson(any: Any): String {
        return JSON.toJSONString(any)
    }
}
