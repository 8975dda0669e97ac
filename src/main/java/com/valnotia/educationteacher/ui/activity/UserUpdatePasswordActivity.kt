package com.valnotia.educationteacher.ui.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.mvp.contract.UserUpdatePasswordActivityContract
import com.valnotia.educationteacher.mvp.presenter.UserUpdatePasswordActivityPresenter
import com.valnotia.educationteacher.utils.StatusBarUtils

class UserUpdatePasswordActivity : BaseActivity(), UserUpdatePasswordActivityContract.View {
    private val mPresenter: UserUpdatePasswordActivityPresenter by lazy { UserUpdatePasswordActivityPresenter() }

    init {
        mPresenter.attachView(this)
    }

    override fun getActivity(): AppCompatActivity {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_update_password)

        initView()
        initEvent()
    }

    private fun initView() {
        StatusBarUtils.darkMode(this)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        StatusBarUtils.setPaddingSmart(this, toolbar)

        initTitle()
    }

    private fun initEvent() {
        findViewById<EditText>(R.id.et_old_password).addTextChangedListener(OnTextChangeListener())
        findViewById<EditText>(R.id.et_new_password).addTextChangedListener(OnTextChangeListener())
        findViewById<EditText>(R.id.et_new_password_again).addTextChangedListener(OnTextChangeListener())
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
        closeKeyBord(findViewById<EditText>(R.id.et_new_password_again), this)
    }

    private fun initTitle() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finishActivity(this)
        }

        val view: TextView = findViewById(R.id.tv_header_title)
        view.text = getString(R.string.string_title_update_password)
    }

    fun commit(view: View) {
        mPresenter.updatePassword()
    }

    override fun getOldPassword(): String? {
        return findViewById<EditText>(R.id.et_old_password).text.toString()
    }

    override fun getNewPassword(): String? {
        return findViewById<EditText>(R.id.et_new_password).text.toString()
    }

    override fun getNewPasswordAgain(): String? {
        return findViewById<EditText>(R.id.et_new_password_again).text.toString()
    }

    override fun onUpdatePasswordSuccess() {
        showToast("密码修改成功")
    }

    override fun onUpdatePasswordFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun hideLoading() {
        hideLoadingDialog()
    }

    inner class OnTextChangeListener : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            findViewById<Button>(R.id.btn_commit).isEnabled =
                    findViewById<EditText>(R.id.et_old_password).text.isNotEmpty() &&
                            findViewById<EditText>(R.id.et_new_password).text.isNotEmpty() &&
                            findViewById<EditText>(R.id.et_new_password_again).text.isNotEmpty()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

    }
}
