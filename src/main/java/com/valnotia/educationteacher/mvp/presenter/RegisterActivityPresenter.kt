/*
 * Handles teacher sign-up in two steps: getCode asks the server for a verification code for the
 * entered phone number, and register submits phone, code and password. Both read their input from
 * the attached view and validate it before any network call. Local rejections reach the same
 * failure callback as server errors, with code "1002". Requests go through the lazily built model
 * via doSomething, with showLoading before and hideLoading in both callbacks.
 */
package com.valnotia.educationteacher.mvp.presenter

import android.text.TextUtils
import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.mvp.contract.RegisterActivityContract
import com.valnotia.educationteacher.mvp.model.RegisterActivityModel
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.rx.CConsumer
import com.valnotia.educationteacher.utils.MD5

class RegisterActivityPresenter : BasePresenter<RegisterActivityContract.View>(),
    RegisterActivityContract.Presenter {

    /**
     * 创建Model
     */

    private val model : RegisterActivityModel by lazy {
        RegisterActivityModel()
    }

    override fun getCode(){
            mRootView?.apply {
                val phone = getPhone()
                if(TextUtils.isEmpty(phone)){
                    onGetCodeFailed("1002","手机号码不能为空")
                    return
                }
                // The phone must start with 1 and be exactly 11 characters long. For example,
                // 10000000000 passes, while a 10-character value or one starting with 2 is
                // rejected. Only the length and the first character are checked, not that the rest
                // are digits.
                if(phone?.substring(0,1)!="1"||phone.length!=11){
                    onGetCodeFailed("1002","手机号格式不正确")
                    return
                }
                checkViewAttached()
                showLoading()
                val map = mutableMapOf<String,String>().apply {
                    put("mobile",phone)
                    put("type","1")
                }
                val body = ParamsUtils.getRequestBody(map)
                doSomething(
                    model.getCode(body),
                    object : CConsumer<Any>() {
                        override fun onSuccess(response: Any) {
                            hideLoading()
                            onGetCodeSuccess()
                        }
                        override fun onFailed(errCode: String, errMsg:String) {
                            hideLoading()
                            onGetCodeFailed(errCode,errMsg)
                        }
                    }
                )
            }
    }

    /**
     * Validates phone, then code, then password, and stops at the first failure. Because apply is
     * inline, each return leaves register itself, so no loading is shown for invalid input.
     */
    override fun register(){
            mRootView?.apply {
                val phone = getPhone()
                val code = getCode()
                val pwd = getPassword()
                if(TextUtils.isEmpty(phone)){
                    onRegisterFailed("1002","手机号码不能为空")
                    return
                }
                if(!(phone!!.startsWith("1")&&phone.length == 11)){
                    onRegisterFailed("1002","手机号格式不正确")
                    return
                }
                if(TextUtils.isEmpty(code)){
                    onRegisterFailed("1002","验证码不能为空")
                    return
                }
                // Length is counted in characters: abc12 (5) and any 13-character password are
                // refused, while abc123 (6) up to a 12-character value are accepted.
                if(pwd.isNullOrEmpty()||pwd.length < 6 || pwd.length > 12){
                    onRegisterFailed("1002","请输入6-12位密码")
                    return
                }
                checkViewAttached()
                showLoading()
                val map = mutableMapOf<String,String>().apply {
                    put("mobile",phone)
                    put("code",code!!)
                    // The password is sent as the result of MD5.md5(pwd), never as the typed text.
                    put("password",MD5.md5(pwd))
                }
                val body = ParamsUtils.getRequestBody(map)
                doSomething(
                    model.teacherRegMobileTest(body),
                    object : CConsumer<Any>() {
                        override fun onSuccess(response: Any) {
                            hideLoading()
                            onRegisterSuccess()
                        }
                        override fun onFailed(errCode: String, errMsg:String) {
                            hideLoading()
                            onRegisterFailed(errCode,errMsg)
                        }
                    }
                )
            }
    }

}
