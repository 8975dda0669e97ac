/*
 * Names the cache files for login credentials and user information.
 */
package com.valnotia.educationteacher.constant

class FileGlobal {
    companion object {
        /**
         * 登录凭证缓存
         */
        const val FILE_LOGIN_INFO = "login_info"

        /**
         * 用户信息缓存
         */
        const val FILE_NAME_USER_INFO = "user_info"
    }
}
