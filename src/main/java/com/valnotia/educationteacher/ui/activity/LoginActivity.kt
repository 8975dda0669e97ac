/*
 * Runs the login screen as the view side of LoginActivityContract. Taps and the keyboard action
 * call LoginActivityPresenter.login(), which reads the phone, the password and isAutoLogin back
 * through the getters and replies through onLoginSuccess, onLoginFailed and the loading callbacks.
 * When SPUtils returns saved login info, the phone field is prefilled and the password field gets
 * ConstantGlobal.DEFAULT_PASSWORD, with isRememberLogin marking that state. The text watchers drop
 * that state as soon as the user edits either field. The presenter is attached while the activity
 * is constructed and detached in onDestroy.
 */
package com.valnotia.educationteacher.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.constant.ConstantGlobal
import com.valnotia.educationteacher.mvp.contract.LoginActivityContract
import com.valnotia.educationteacher.mvp.model.bean.UserInfo
import com.valnotia.educationteacher.mvp.presenter.LoginActivityPresenter
import com.valnotia.educationteacher.utils.LoginUtils
import com.valnotia.educationteacher.utils.SPUtils
import com.valnotia.educationteacher.utils.StatusBarUtils
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), LoginActivityContract.View {
    private val mPresenter by lazy { LoginActivityPresenter() }

    override fun getActivity(): AppCompatActivity {
        return this
    }

    // The init block runs after mPresenter's declaration, so the lazy presenter is created and
    // attached during construction, before onCreate and before any listener can call login().
    init {
        mPresenter.attachView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // initView must run before initEvent: initUIData fills both fields with setText, and if
        // the watchers were already registered, that filling would clear the remembered state at
        // once.
        initView()
        initEvent()
    }

    private fun initEvent() {
        tv_register_at_once.setOnClickListener {
            startActivity(RegisterActivity::class.java)
        }
        tv_forget_password.setOnClickListener {
            startActivity(ForgetPasswordActivity::class.java)
        }
        // The keyboard's Go action submits the same login as the button; returning false leaves
        // the event to the editor's default handling.
        et_input_password.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                mPresenter.login()
            }
            false
        }
        tv_login.setOnClickListener {
            mPresenter.login()
        }
        iv_change_show_state.setOnClickListener {
            // mIsPasswordShown true shows the password as plain text; false masks it. The icon's selected
            // state mirrors it.
            mIsPasswordShown = !mIsPasswordShown
            if (mIsPasswordShown) {
                et_input_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                et_input_password.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            iv_change_show_state.isSelected = mIsPasswordShown
            et_input_password.postInvalidate()
            // Changing the transformation method moves the cursor, so it is put back at the end of
            // the text.
            val text = et_input_password.text
            if (text is Spannable) {
                Selection.setSelection(text, text.length)
            }
        }

        et_input_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Any edit to the phone number means the remembered password no longer applies, so the
            // default is wiped and the next login counts as a typed one.
            override fun afterTextChanged(s: Editable?) {
                if (isRememberLogin) {
                    et_input_password.setText("")
                    isRememberLogin = false
                }
            }
        })

        et_input_password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // This matches the first edit while the field still holds the default, because its
                // length equals DEFAULT_PASSWORD's; the whole default is then cleared rather than
                // edited in place.
                if (isRememberLogin) {
                    val fakePwdLength = ConstantGlobal.DEFAULT_PASSWORD.length
                    if (fakePwdLength == s!!.length) {
                        // The flag is cleared before setText because setText calls this watcher
                        // again; with the flag already false, the nested call does nothing.
                        isRememberLogin = false
                        et_input_password.setText("")
                    }
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        et_input_password.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // While the default is shown, a touch selects all of it so that typing replaces
                // it. Returning false lets the EditText still handle the touch.
                if (isRememberLogin) {
                    et_input_password.setSelectAllOnFocus(true)
                    et_input_password.selectAll()
                } else {
                    et_input_password.setSelectAllOnFocus(false)
                }
                return false
            }
        })
    }

    private fun initView() {
        StatusBarUtils.darkMode(this)
        StatusBarUtils.setPaddingSmart(this, toolbar)

        initTitle()
        initUIData()
    }

    private fun initUIData() {
        // isRememberLogin is true exactly when saved info exists. Only the map's "phone" entry is
        // used; the password field gets the constant default.
        isRememberLogin = mLoginMap != null
        mLoginMap?.let {
            isRememberLogin = true
            et_input_phone.setText(it["phone"])
            et_input_password.setText(ConstantGlobal.DEFAULT_PASSWORD)
        }
    }

    private fun initTitle() {
        toolbar.navigationIcon = null
        tv_header_title.setPadding(0, 0, 0, 0)
        tv_header_title.text = getText(R.string.string_title_login)

    }

    override fun onResume() {
        super.onResume()
        // Shown once: the flag is cleared right after the toast. The refused screen has just shown
        // the server's message, so ToastUtils would drop this one; it goes straight to Toast.
        if (LoginUtils.IS_OTHER_LOGIN) {
            Toast.makeText(this, "您的账号在其它设备登录，请重新登录", Toast.LENGTH_SHORT).show()
            LoginUtils.IS_OTHER_LOGIN = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    // Tells the presenter whether the password field still holds the remembered default rather
    // than a typed password.
    override fun isAutoLogin(): Boolean {
        return isRememberLogin
    }

    override fun getPhone(): String? {
        return et_input_phone.text.toString()
    }

    override fun getPassword(): String? {
        return et_input_password.text.toString()
    }

    override fun onLoginSuccess(userInfo: UserInfo) {
        // userType "1" opens MainActivity with CLEAR_TOP and finishes this screen. Any other value
        // opens LoginConfirmationInfoActivity and leaves login on the back stack.
        if (userInfo.userType == "1") {
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            finishActivity(this)
        } else {
            startActivity(LoginConfirmationInfoActivity::class.java)
        }
    }

    override fun onLoginFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun hideLoading() {
        hideLoadingDialog()
    }

    private var mIsPasswordShown: Boolean = false

    // Only initUIData sets this to true, so once a watcher clears it, it stays false for the rest
    // of the activity's life.
    private var isRememberLogin: Boolean = false

    private val mLoginMap by lazy {
        SPUtils.getLoginInfo()
    }
}
