/*
 * Lets the user change their phone number by first requesting a verification code and then
 * submitting the new number with that code. Button clicks call into
 * UserUpdatePhoneActivityPresenter, which can read the phone and code fields through the mobile
 * and code properties and reports back through the success and failure callbacks. A successful
 * code request starts a 60-second countdown on the send button, and while the countdown label
 * shows, taps do not request another code. The presenter is attached at construction, and on
 * destroy it is detached and the timer is disposed.
 */
package com.valnotia.educationteacher.ui.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.mvp.contract.UserUpdatePhoneActivityContract
import com.valnotia.educationteacher.mvp.presenter.UserUpdatePhoneActivityPresenter
import com.valnotia.educationteacher.net.rx.SchedulerUtils
import com.valnotia.educationteacher.utils.StatusBarUtils
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_user_update_phone.*
import java.util.concurrent.TimeUnit

class UserUpdatePhoneActivity : BaseActivity(), UserUpdatePhoneActivityContract.View {

    /**
     * Created on first access, which happens in the init block below.
     */
    private val mPresenter by lazy { UserUpdatePhoneActivityPresenter() }

    private var mDisposable: Disposable? = null

    /**
     * Runs at construction, before onCreate, so the presenter holds this view before any click
     * listener can call it.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun getActivity(): AppCompatActivity = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_update_phone)
        initView()
        initEvent()
    }


    private fun initEvent() {
        // Only request a new code when the countdown is not running
        tv_send_code.setOnClickListener {
            // The send button doubles as the countdown display, so its text is compared with the
            // idle label to tell whether a countdown is in progress.
            if (tv_send_code.getText().toString() == "发送验证码") {
                mPresenter.getCode()
            }
        }
        btn_commit.setOnClickListener {
            mPresenter.updateMobile()
        }
    }


    private fun initView() {
        StatusBarUtils.darkMode(this)
        StatusBarUtils.setPaddingSmart(this, toolbar)
        initTitle()
    }

    private fun initTitle() {
        toolbar.setNavigationOnClickListener { finishActivity(this) }
        tv_header_title.setText(getString(R.string.string_title_update_phone))
    }


    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
        // Stops the countdown so its ticks no longer reach the destroyed views.
        mDisposable?.dispose()
        closeKeyBord(et_input_code, this)
    }


    // Counts down the remaining seconds on the send button, then restores its label
    private fun startTimerDown() {
        // interval emits 0, 1, 2, … one second apart, with the first tick after one second;
        // take(60) stops after 0..59 and map turns these into 59 down to 0, so the label reads 59秒
        // through 1秒 and the last tick (59 - 59 = 0) restores the idle label.
        mDisposable = Flowable.interval(1, TimeUnit.SECONDS)
                .compose(SchedulerUtils.ioToMain())
                .take(60)
                .map { 59 - it }
                .subscribe {
                    if (it > 0) {
                        tv_send_code.setText("${it}秒")
                    } else {
                        tv_send_code.setText("发送验证码")
                    }
                }
    }


    /**
     * Never actually null: returns the current field text, which is an empty string when nothing
     * was typed.
     */
    override val mobile: String?
        get() = et_input_phone.text.toString()

    override val code: String?
        get() = et_input_code.text.toString()

    /**
     * The countdown starts only once the presenter reports the code as sent, not on the click
     * itself.
     */
    override fun onGetCodeSuccess() {
        showToast("验证码已发送")
        startTimerDown()
    }

    override fun onGetCodeFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
    }

    override fun onUpdateMobileSuccess() {
        showToast("手机修改成功")
    }

    override fun onUpdateMobileFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun hideLoading() {
        hideLoadingDialog()
    }

}
