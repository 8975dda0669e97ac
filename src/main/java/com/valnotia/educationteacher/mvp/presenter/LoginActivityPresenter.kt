/*
 * Validates the login form and signs the teacher in by one of two paths. Auto-login reuses the
 * password hash stored on the device. Manual login checks the phone and password formats, hashes
 * the password and sends it. Both paths meet in doLogin, which stores the returned user in
 * App.uInfo. After a successful manual login it also saves the credentials for later auto-login.
 */
package com.valnotia.educationteacher.mvp.presenter

import com.valnotia.educationteacher.application.App
import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.mvp.contract.LoginActivityContract
import com.valnotia.educationteacher.mvp.model.LoginActivityModel
import com.valnotia.educationteacher.mvp.model.bean.UserInfo
import com.valnotia.educationteacher.net.ParamsUtils.Companion.getRequestBody
import com.valnotia.educationteacher.net.rx.CConsumer
import com.valnotia.educationteacher.utils.MD5
import com.valnotia.educationteacher.utils.SPUtils

class LoginActivityPresenter : BasePresenter<LoginActivityContract.View>(), LoginActivityContract.Presenter {

    private val model by lazy { LoginActivityModel() }

    override fun login() {
        mRootView?.apply {
            val phone = getPhone()
            val password = getPassword()
            val isAutoLogin = isAutoLogin()
            // Even on the auto-login path the phone sent is the one from the view. The stored
            // phone is only checked for being non-empty.
            if (isAutoLogin) {
                //自动登录
                if (phone.isNullOrEmpty()) {
                    onLoginFailed("1002", "手机号为空")
                    return
                }


                val loginInfo = SPUtils.getLoginInfo()

                if (loginInfo != null) {

                    val loginPhone = loginInfo["phone"]
                    if (!loginPhone.isNullOrEmpty()) {
                        val loginPassword = loginInfo["password"]
                        if (!loginPassword.isNullOrEmpty()) {
                            // The stored password is passed on without hashing again, because it
                            // was saved already hashed.
                            doLogin(phone, loginPassword, this)
                            return
                        }
                    }
                }
                onLoginFailed("1002", "登录信息错误")

            } else {
                //验证手机，密码
                if (phone.isNullOrEmpty()) {
                    onLoginFailed("1002", "手机号码不能为空")
                    return
                }
                // An accepted phone is exactly 11 characters starting with "1". The password must
                // then be 6 to 12 characters long, so 12 passes and 13 fails with "1002".
                if (phone.startsWith("1") && phone.length == 11) {
                    //手机号码验证格式正确
                    if ((!password.isNullOrEmpty()) && password.length in 6..12) {
                        //密码验证格式正确
                        doLogin(phone, MD5.md5(password), this)
                    } else {
                        onLoginFailed("1002", "请输入6-12位密码")
                    }
                } else {
                    onLoginFailed("1002", "手机号格式不正确")
                }
            }
        }
    }

    /**
     * The view is passed in explicitly so the network callbacks can reach it after login()
     * returns.
     */
    private fun doLogin(phone: String, password: String, view: LoginActivityContract.View) {
        checkViewAttached()
        view.showLoading()
        val base = mutableMapOf<String, String>()
                .apply {
                    put("mobile", phone)
                    put("password", password)
                }
        val requestBody = base.getRequestBody()
        model.teacherLogin(requestBody).doSomething(object : CConsumer<UserInfo>() {
            override fun onSuccess(response: UserInfo) {
                // The user is stored globally before the view is told about success, so the
                // success handler can already read App.uInfo.
                App.uInfo = response
                // Only a manual login saves credentials, storing the MD5 of the raw password. The
                // !! relies on the manual branch having already rejected a null or empty password.
                if (!view.isAutoLogin()) {
                    //不是自动登录
                    SPUtils.saveLoginInfo(view.getPhone(), MD5.md5(view.getPassword()!!))
                }
                view.hideLoading()
                view.onLoginSuccess(response)
            }

            // Loading is hidden before the view is told about the failure, which is the reverse of
            // the order used by the homework presenter.
            override fun onFailed(errCode: String, errMsg: String) {
                view.hideLoading()
                view.onLoginFailed(errCode, errMsg)
            }

        })
    }

}
