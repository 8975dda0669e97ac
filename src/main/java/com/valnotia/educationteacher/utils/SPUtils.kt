/*
 * Persists the signed-in user and the saved login credentials in two private SharedPreferences
 * files named by FileGlobal. The user is kept as one Gson JSON string under userInfo, while phone
 * and password are separate strings. Writes use apply, so the disk write is asynchronous but reads
 * in the same process see the new values at once.
 */
package com.valnotia.educationteacher.utils

import android.content.Context
import android.text.TextUtils

import com.valnotia.educationteacher.application.App
import com.valnotia.educationteacher.constant.FileGlobal
import com.valnotia.educationteacher.mvp.model.bean.UserInfo

class SPUtils {

    companion object {
        fun saveUserInfo(userInfo: UserInfo?) {
            val sharedPreferences = App.context.getSharedPreferences(FileGlobal.FILE_NAME_USER_INFO, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            // A null user is stored as an empty string, which getUserInfo reads back as null, so
            // passing null clears the cached user.
            val json = if (userInfo == null) "" else GsonUtils.toJson(userInfo)
            editor.putString("userInfo", json)
            editor.apply()
        }

        fun getUserInfo(): UserInfo? {
            val sharedPreferences = App.context.getSharedPreferences(FileGlobal.FILE_NAME_USER_INFO, Context.MODE_PRIVATE)
            val userInfoString = sharedPreferences.getString("userInfo", "")
            return if (TextUtils.isEmpty(userInfoString)) {
                null
            } else {
                GsonUtils.fromJson(userInfoString, UserInfo::class.java)
            }
        }

        fun saveLoginInfo(phone: String?, password: String?) {
            val sharedPreferences = App.context.getSharedPreferences(FileGlobal.FILE_LOGIN_INFO, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putString("phone", phone)
            editor.putString("password", password)
            editor.apply()
        }

        fun getLoginInfo(): Map<String, String>? {
            val sharedPreferences = App.context.getSharedPreferences(FileGlobal.FILE_LOGIN_INFO, Context.MODE_PRIVATE)
            val phone = sharedPreferences.getString("phone", null)
            val password = sharedPreferences.getString("password", null)
            // Both values must be non-empty; if either is null or empty, for example after
            // saveLoginInfo(null, null), no map is returned.
            return if (phone.isNullOrEmpty() || password.isNullOrEmpty()) {
                null
            } else {
                mutableMapOf("phone" to phone, "password" to password)
            }
        }
    }
}
