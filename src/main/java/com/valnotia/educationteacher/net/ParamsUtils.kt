/*
 * Builds the form parameters and multipart file parts sent with API requests. Each getRequestBody
 * variant adds the login token when a user is present, serializes the data to JSON and passes it
 * to resetRequestBody. resetRequestBody wraps that JSON in an envelope of SystemInfo device fields
 * plus an MD5 signature from getMD5String, and returns it as one msg entry.
 */
package com.valnotia.educationteacher.net

import com.valnotia.educationteacher.application.App
import com.valnotia.educationteacher.utils.GsonUtils
import com.valnotia.educationteacher.utils.JsonUtils
import com.valnotia.educationteacher.utils.MD5
import com.valnotia.educationteacher.utils.SystemInfo
import com.orhanobut.logger.Logger
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ParamsUtils {

    companion object {
        // func and cmd travel in the data: several calls share the path clientInterface.
        fun getRequestBody(func: String, cmd: String, map: Map<String, Any?>): Map<String, String> {
            // Copying leaves the caller's map unchanged. Insertion order puts the caller's keys
            // first, then func, cmd and token, and any caller key named func or cmd is
            // overwritten.
            val data = LinkedHashMap(map)
            data["func"] = func
            data["cmd"] = cmd
            App.uInfo?.let { data.put("token", it.token) }
            return resetRequestBody(GsonUtils.toJson(data))
        }

        fun getRequestBody(map: Map<String, Any?>): Map<String, String> {
            val data = LinkedHashMap(map)
            App.uInfo?.let { data.put("token", it.token) }
            return resetRequestBody(JsonUtils.toJson(data))
        }

        @JvmName("getRequestBodyExt")
        fun MutableMap<String, String>.getRequestBody(): Map<String, String> = getRequestBody(this)

        fun getRequestAnyBody(any :MutableMap<String,Any>): Map<String, String> {
            // Unlike the other builders, the token goes into the caller's own map, so it stays
            // there after the call.
            App.uInfo?.let { any.put("token", it.token) }
            return resetRequestBody(GsonUtils.toJson(any))
        }

        fun getSinglePartData(path:String?):MultipartBody.Part?{
            if (path.isNullOrEmpty()){
                return null
            }
            val file = File(path)
            val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            return MultipartBody.Part.createFormData("uploadFile", file.name, requestBody)
        }

        @JvmName("getSinglePartDataExt")
        fun String?.getSinglePartData(): MultipartBody.Part? = getSinglePartData(this)

        /**
         * Every part uses the field name uploadFile, so the server receives that field repeated;
         * an empty list gives an empty array.
         */
        fun getMutablePartData(pathList:List<String>):Array<MultipartBody.Part>{
            // 创建 RequestBody，用于封装 File

            return Array(pathList.size){
                val file = File(pathList[it])
                val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                MultipartBody.Part.createFormData("uploadFile", file.name, requestBody)
            }

        }


        private fun resetRequestBody(msg: String): Map<String, String> {
            Logger.e("参数："+msg)
            val body = LinkedHashMap<String, String>()

            // An empty sysVer is treated as the sign that SystemInfo has not been filled yet.
            if (SystemInfo.sysVer.isEmpty()) {
                SystemInfo.initSystemInfo()
            }
            body["sysVer"] = SystemInfo.sysVer
            body["softVer"] =SystemInfo. softVerCode.toString()
            body["platform"] = SystemInfo.platform
            body["phoneType"] = SystemInfo.phoneType
            body["sid"] = SystemInfo.sid
            body["machId"] = SystemInfo.machId
            body["height"] = SystemInfo.height
            body["width"] = SystemInfo.width
            body["appType"] = SystemInfo.appType
            // The signature covers the same msg string stored on the next line, so the receiver
            // can recompute it from the envelope.
            body["md5"] = getMD5String(msg)
            body["msg"] = msg


            val sb = body.let {
                GsonUtils.toJson(it)
            }
            Logger.d(StringBuffer("http://203.0.113.10:8769/").append("?msg=").append(sb).toString())

            // The envelope is serialized again, so the result is one entry whose value is JSON
            // text holding msg as an escaped JSON string.
            return mapOf("msg" to JsonUtils.toJson(body))
        }

        // 按固定顺序拼接各字段后取 MD5 作为签名
        private fun getMD5String(msg: String): String {
            val sb = StringBuilder()
            // Values follow the alphabetical order of their body keys, with key appended last.
            // appType and phoneType are not signed, and key is never sent in the body.
            val list = arrayListOf(
                    SystemInfo.height,
                    SystemInfo.machId,
                    msg,
                    SystemInfo.platform,
                    SystemInfo.sid,
                    SystemInfo.softVerCode.toString(),
                    SystemInfo.sysVer,
                    SystemInfo.width,
                    SystemInfo.key
            )
            for (item: String in list) {
                sb.append(item)
            }

            return MD5.md5(sb.toString())
        }
    }
}
