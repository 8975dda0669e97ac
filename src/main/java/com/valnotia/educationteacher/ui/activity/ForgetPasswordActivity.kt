/*
 * Lets a user reset a password by phone. The presenter is bound at construction and unbound in
 * onDestroy; it pulls the phone, code and new password through the getters and reports back
 * through the success and failure callbacks. Requesting a code starts a 60-second countdown on the
 * send label, and that label text also works as the lock that blocks repeat requests until the
 * countdown ends.
 */
package com.valnotia.educationteacher.ui.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.mvp.contract.ForgetPasswordActivityContract
import com.valnotia.educationteacher.mvp.presenter.ForgetPasswordActivityPresenter
import com.valnotia.educationteacher.net.rx.SchedulerUtils
import com.valnotia.educationteacher.utils.StatusBarUtils

import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_forget_password.*

class ForgetPasswordActivity : BaseActivity(), ForgetPasswordActivityContract.View
{
    private val mPresenter: ForgetPasswordActivityPresenter by lazy { ForgetPasswordActivityPresenter() }

    // Holds the countdown subscription so onDestroy can dispose it and stop label updates once the
    // views are gone.
    private var mDisposable: Disposable? = null

    init
    {
        // Runs at construction, before onCreate, so the lazy presenter is created and bound to
        // this view from the start.
        mPresenter.attachView(this)
    }

    override fun getActivity(): AppCompatActivity
    {
        return this@ForgetPasswordActivity
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_password)
        initView()
        initEvent()
    }

    private fun initEvent()
    {
        tv_send_code.setOnClickListener {
            // While the countdown shows seconds, the label differs from the idle text, so taps are
            // ignored until it resets.
            if (tv_send_code.text != "发送验证码")
                return@setOnClickListener
            mPresenter.getCode()
        }

        btn_commit.setOnClickListener {
            mPresenter.forgetPassword()
        }
    }

    private fun initView()
    {
        StatusBarUtils.darkMode(this)
        StatusBarUtils.setPaddingSmart(this, toolbar)
        initTitle()
    }

    private fun initTitle()
    {
        tv_header_title.text = getString(R.string.string_title_forget_password)
        toolbar.setNavigationOnClickListener {
            finishActivity(this)
        }
    }

    override fun onGetCodeSuccess()
    {
        showToast("验证码已发送")
        // interval ticks 0..59 once a second, take(60) stops it, and map turns the ticks into
        // 59..0. The label therefore reads 59秒 after one second and returns to the idle text on
        // the last tick, about a minute after sending.
        mDisposable = Flowable.interval(1, TimeUnit.SECONDS).compose(SchedulerUtils.ioToMain()).take(60).map { tick -> 59 - tick }.subscribe { secondsLeft ->
            if (secondsLeft > 0)
            {
                tv_send_code.text = secondsLeft.toString() + "秒"
            }
            else
            {
                tv_send_code.text = "发送验证码"
            }
        }
    }

    override fun onGetCodeFailed(errCode: String, errMsg: String)
    {
        showToast(errMsg)
    }

    override fun onForgetPasswordSuccess()
    {
        showToast("密码修改成功")
    }

    override fun onForgetPasswordFailed(errCode: String, errMsg: String)
    {
        showToast(errMsg)
    }

    override fun getPhone(): String
    {
        return et_input_phone.text.toString()
    }

    override fun getCode(): String
    {
        return et_input_code.text.toString()
    }

    override fun getPassword(): String
    {
        return et_input_password.text.toString()
    }

    override fun showLoading()
    {
        showLoadingDialog()
    }

    override fun hideLoading()
    {
        hideLoadingDialog()
    }

    override fun onDestroy()
    {
        super.onDestroy()
        mPresenter.detachView()
        mDisposable?.dispose()
    }
}
