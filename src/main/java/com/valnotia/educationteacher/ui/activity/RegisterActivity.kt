/*
 * Registration screen that collects a phone number, a verification code and a password, and passes
 * the register and get-code actions to the presenter, which reads the fields through the View
 * getters. Requesting a code starts a 60-second countdown in the send-code label. That label also
 * acts as the guard against new requests until it shows the prompt again. On registration success
 * the three inputs are forwarded to the confirmation screen.
 */
package com.valnotia.educationteacher.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.Spannable
import android.text.Selection
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.mvp.contract.RegisterActivityContract
import com.valnotia.educationteacher.mvp.presenter.RegisterActivityPresenter
import com.valnotia.educationteacher.net.rx.SchedulerUtils
import com.valnotia.educationteacher.utils.StatusBarUtils
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_register.*
import java.util.concurrent.TimeUnit

/**
 * 注册界面
 *
 */
class RegisterActivity : BaseActivity(), RegisterActivityContract.View {
    private val mPresenter by lazy { RegisterActivityPresenter() }

    /**
     * Tracks whether the password is shown in plain text; the eye icon's selected state mirrors
     * it.
     */
    private var mIsPasswordShown = false

    /**
     * Holds the countdown subscription so onDestroy can stop it.
     */
    private var mDisposable: Disposable? = null

    init {
        mPresenter.attachView(this)
    }

    override fun getActivity(): AppCompatActivity {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        initView()
        initEvent()
    }

    private fun initEvent() {
        tv_register.setOnClickListener { mPresenter.register() }

        iv_change_show_state.setOnClickListener {
            mIsPasswordShown = !mIsPasswordShown
            if (mIsPasswordShown){
                // HideReturnsTransformationMethod shows the characters, and
                // PasswordTransformationMethod masks them again.
                et_input_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }else{
                et_input_password.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            iv_change_show_state.isSelected = mIsPasswordShown
            et_input_password.postInvalidate()

            //切换后将EditText光标置于末尾
            val charSequence = et_input_password.text
            // Selection.setSelection needs a Spannable, so other text types are left as they are.
            if (charSequence is Spannable) {
                Selection.setSelection(charSequence, charSequence.length)
            }
        }

        tv_send_code.setOnClickListener {
            // While the countdown label shows seconds, clicks do nothing, so only one code request
            // runs per countdown.
            if (tv_send_code.text == "发送验证码"){
                mPresenter.getCode()
            }
        }
    }

    private fun initView() {
        StatusBarUtils.darkMode(this)
        StatusBarUtils.setPaddingSmart(this, toolbar)
        initTitle()
    }

    private fun initTitle() {
        tv_header_title.text = getText(R.string.string_title_register)
        toolbar.setNavigationOnClickListener { finishActivity(this) }
    }

    override fun onDestroy() {
        super.onDestroy()
        closeKeyBord(et_input_phone,this)
        mPresenter.detachView()
        // Disposing stops the countdown from writing to the label after the screen is gone.
        mDisposable?.dispose()
    }

    override fun onGetCodeSuccess() {
        showToast("验证码已发送")
        // interval emits 0, 1, 2… once per second, take(60) stops after 60 ticks, and 59 - it
        // turns them into 59 down to 0. The label reads "59秒" after the first second and returns
        // to the prompt at the last tick, which re-enables the button.
        mDisposable = Flowable.interval(1,TimeUnit.SECONDS)
                .compose(SchedulerUtils.ioToMain())
                .take(60)
                .map { 59 - it }
                .subscribe {
                    if (it > 0){
                        tv_send_code.text = "${it}秒"
                    }else{
                        tv_send_code.text = "发送验证码"
                    }
                }
    }

    override fun onGetCodeFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
    }

    override fun onRegisterSuccess() {
        // The activity is not finished here, so pressing back from the confirmation screen returns
        // to this form.
        val intent = Intent(this, RegisterConfirmationInfoActivity::class.java)
        intent.putExtra("phone",getPhone())
        intent.putExtra("code",getCode())
        intent.putExtra("password",getPassword())
        startActivity(intent)
    }

    override fun onRegisterFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
    }

    override fun getPhone(): String ? {
        // Returns the field text, so an empty field gives an empty string, not null.
        return et_input_phone.text.toString()
    }

    override fun getCode(): String ? {
        return et_input_code.text.toString()
    }

    override fun getPassword(): String ?{
        return et_input_password.text.toString()
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun hideLoading() {
        hideLoadingDialog()
    }
}
