/*
 * Holds a user's token, name, school and contact data; userType, schoolName and mobile default to
 * empty strings.
 */
package com.valnotia.educationteacher.mvp.model.bean

data class UserInfo(
        var token: String,
        var userType: String = "",
        var headPortrait: String?,
        var name: String,
        var schoolName: String = "",
        var schoolCode: String,
        var mobile: String = ""

)
