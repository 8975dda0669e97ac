/*
 * Lets the user type feedback and submit it through FeedBackActivityPresenter. The presenter is
 * attached when the activity object is constructed and detached in onDestroy. Its result comes
 * back through onFeedbackSuccess or onFeedbackFailed, both of which show a toast. showLoading and
 * hideLoading forward to the base class's loading dialog.
 */
package com.valnotia.educationteacher.ui.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.mvp.contract.FeedBackActivityContract
import com.valnotia.educationteacher.mvp.presenter.FeedBackActivityPresenter
import com.valnotia.educationteacher.utils.StatusBarUtils
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedBackActivity : BaseActivity(), FeedBackActivityContract.View {

    // Because the init block below reads this, the presenter is created while the activity is
    // being constructed, not on first click.
    private val mPresenter by lazy { FeedBackActivityPresenter() }

    override fun getActivity(): AppCompatActivity = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        initView()
    }

    // Runs before onCreate, so the view is already attached by the time the submit button can be
    // tapped.
    init {
        mPresenter.attachView(this)
    }

    private fun initView() {
        StatusBarUtils.darkMode(this)
        StatusBarUtils.setPaddingSmart(this, toolbar)

        initTitle()
    }

    private fun initTitle() {
        tv_header_title.text = getString(R.string.string_title_feedback)
        tv_right_do.text = getString(R.string.string_title_submit)
        tv_right_do.visibility = View.VISIBLE
        tv_right_do.setOnClickListener {
            mPresenter.feedback()
        }
        toolbar.setNavigationOnClickListener {
            finishActivity(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun getContent(): String? {
        // Returns an empty string when nothing is typed, never null, even though the return type
        // allows null.
        return et_feedback_content.text.toString()
    }

    override fun onFeedbackSuccess() {
        showToast("反馈意见提交成功")
    }

    override fun onFeedbackFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun hideLoading() {
        hideLoadingDialog()
    }
}
