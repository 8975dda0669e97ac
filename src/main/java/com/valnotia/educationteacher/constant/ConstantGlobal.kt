/*
 * Holds app-wide constants: activity request and result codes, the server token parameter name, a
 * default password value, the photo selection limit, and page sizes for paged requests.
 */
package com.valnotia.educationteacher.constant

class ConstantGlobal {
    companion object {


        const val REQUEST_CODE = 1
        const val RESULT_CODE = 2
        const val REQUEST_CODE_1 = 17
        /**
         * 请求服务器参数_token
         */
        const val PARAMS_TOKEN = "token"

                /**
         * 默认密码
         */
        const val DEFAULT_PASSWORD = "*********"


        const val MAX_CHOOSE_PHOTO_COUNT = 9

        /**
         * 请求数据默认个数
         */
        const val PAGE_SIZE = 20
        const val PAGE_SIZE_CAREER = 5

    }
}
