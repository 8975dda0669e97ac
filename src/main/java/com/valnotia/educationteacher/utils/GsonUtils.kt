/*
 * Wraps Gson and org.json to turn objects into JSON and to read strings and typed lists back from
 * JSON text.
 */
package com.valnotia.educationteacher.utils

import android.text.TextUtils
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

object GsonUtils {
    fun toJson(obj: Any): String {
        return Gson().toJson(obj)
    }
    fun <T> fromJson(json: String, tClass: Class<T>): T {
        return Gson().fromJson(json, tClass)
    }
    fun <T> fromJsonToList(json: String, tClass: Class<T>): ArrayList<T>? {
        // The type built here names ArrayList with tClass as its argument, so Gson knows the
        // element type at runtime.
        return Gson().fromJson(json, ParameterizedTypeImpl(ArrayList::class.java, arrayOf(tClass)))
    }

    fun getString(resourceStr: String, key: String): String {
        if (!TextUtils.isEmpty(resourceStr)) {
            try {
                // Empty input, malformed JSON or a missing key all give an empty string.
                return JSONObject(resourceStr).optString(key, "")
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        return ""
    }
    fun <T> parseForList(result: String, successKey: String, arrKey: String, clazz: Class<T>): List<T> {
        val list = ArrayList<T>()
        try {
            val jsonObject = JSONObject(result)
            val gson = Gson()
            // Example: {"ok":true,"rows":[{…},{…}]} with the keys ok and rows gives two items. If
            // ok is false the list is empty. A missing key or a bad element stops parsing and
            // returns the items read so far.
            if (jsonObject.getBoolean(successKey)) {
                val jsonArray = jsonObject.getJSONArray(arrKey)
                val len = jsonArray.length()
                var i = 0
                while (i < len) {
                    list.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), clazz))
                    i++
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return list
    }


}
