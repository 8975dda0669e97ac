/*
 * Base consumer handed to BasePresenter.doSomething. accept receives each parsed response and
 * onError receives any thrown error, so a subclass implements only onSuccess and onFailed. Both
 * run on the thread the observable answers on.
 */
package com.valnotia.educationteacher.net.rx

import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.utils.LoginUtils
import io.reactivex.functions.Consumer

/**
 * Turns the server's answer into onSuccess(result) for code 1000 and onFailed(code, msg) for any
 * other code; an invalid token (1003) first sends the user back to login. A network or parse error
 * reaches onFailed with the local code ERROR_NETWORK.
 */
abstract class CConsumer<T> : Consumer<BaseResponse<T>> {

    abstract fun onSuccess(response: T)

    abstract fun onFailed(errCode: String, errMsg: String)

    /**
     * Any throwable, not only a connection failure, gets this same local code and message; the
     * cause is not passed on.
     */
    val onError = Consumer<Throwable> { onFailed(ERROR_NETWORK, "网络连接失败，请稍后重试") }

    @Suppress("UNCHECKED_CAST")
    override fun accept(response: BaseResponse<T>) {
        when (response.code) {
            // Calls typed Any may carry no result; they still get a non-null one.
            SUCCESS -> onSuccess((response.result ?: Any()) as T)
            TOKEN_INVALID -> {
                // Runs before onFailed, so the subclass sees the failure only after the login
                // state has been handled.
                LoginUtils.otherLogin()
                onFailed(response.code, response.msg)
            }
            else -> onFailed(response.code, response.msg)
        }
    }

    companion object {
        /**
         * Codes are compared as strings, so only the exact text "1000" counts as success.
         */
        const val SUCCESS = "1000"
        const val TOKEN_INVALID = "1003"
        const val ERROR_NETWORK = "-1"
    }
}
