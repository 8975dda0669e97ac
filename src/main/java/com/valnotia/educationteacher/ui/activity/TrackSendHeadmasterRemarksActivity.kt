/*
 * Writes a head-teacher remark for one or more students, or shows one already sent. initIntent
 * reads the student list, the submit flag and the semester and class codes from the intent. initUI
 * builds a heading that names at most two students and shows the commit button only when
 * submitting is allowed. initData loads the earlier message when exactly one student who already
 * has one is selected. Commit calls sendWord, and the view-contract getters supply the codes and
 * text.
 */
package com.valnotia.educationteacher.ui.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.SpannableStringBuilder
import android.view.View

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.mvp.contract.TrackSendHeadmasterRemarksActivityContract
import com.valnotia.educationteacher.mvp.model.bean.StudentRemarksResponse
import com.valnotia.educationteacher.mvp.model.bean.StudentSendInfoResponse
import com.valnotia.educationteacher.mvp.presenter.TrackSendHeadmasterRemarksActivityPresenter
import com.valnotia.educationteacher.utils.SpannedUtils
import com.valnotia.educationteacher.utils.StatusBarUtils
import kotlinx.android.synthetic.main.activity_track_send_headmaster_remarks.*

/**
 * 发送班主任点评，或查看已发送的点评
 */
class TrackSendHeadmasterRemarksActivity : BaseActivity(), TrackSendHeadmasterRemarksActivityContract.View {
    private val mPresenter by lazy { TrackSendHeadmasterRemarksActivityPresenter() }
    // The students chosen on the previous screen, passed under the key "data".
    private var mStudentList: MutableList<StudentRemarksResponse.StudentRemarks>? = null
    private var isCanSubmit: Boolean = false
    private var mSemesterCode: String? = null
    private var mClassCode: String? = null

    init {
        mPresenter.attachView(this)
    }

    override fun getActivity(): AppCompatActivity =
            this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_track_send_headmaster_remarks)
        initIntent()
        initView()
        initEvent()
        initData()
    }

    private fun initIntent() {
        mStudentList =
                intent.getSerializableExtra("data") as MutableList<StudentRemarksResponse.StudentRemarks>
        // Defaults to false when absent, which hides the commit button.
        isCanSubmit = intent.getBooleanExtra("isCanSubmit", false)
        mSemesterCode = intent.getStringExtra("semesterCode")
        mClassCode = intent.getStringExtra("classCode")
    }

    private fun initView() {
        StatusBarUtils.darkMode(this)
        StatusBarUtils.setPaddingSmart(this, toolbar)

        initTitle()
        initUI()
    }

    private fun initTitle() {
        toolbar.setNavigationOnClickListener {
            finishActivity(this)
        }
        tv_header_title.text = getString(R.string.string_title_headmaster_remarks)
    }

    private fun initUI() {
        val builder = SpannableStringBuilder()
        SpannedUtils.appendGreyStr(builder, "为 ")
        // Ends the screen when the list is missing; the return only leaves initUI.
        if (mStudentList == null) {
            showToast("学生信息错误")
            finishActivity(this)
            return
        }
        btn_commit.visibility = if (isCanSubmit)
            View.VISIBLE
        else
            View.GONE
        with(mStudentList!!) {
            // Under three students: each name gets a trailing comma, then the final character is
            // cut. For example, students A and B give "为 A,B 发送点评".
            if (this.size < 3) {
                for (student in this) {
                    SpannedUtils.appendBlueStr(builder, student.studentName.plus(","))
                }
                builder.delete(builder.length - 1, builder.length)
                SpannedUtils.appendGreyStr(builder, " 发送点评")
            } else {
                // Three or more: only the first two names are shown, plus the total. For example,
                // five students give "为 A,B 等 5 名同学发送点评".
                for (i in 0 until 2) {
                    SpannedUtils.appendBlueStr(builder, this[i].studentName.plus(","))
                }
                builder.delete(builder.length - 1, builder.length)
                SpannedUtils.appendGreyStr(builder, " 等 ${this.size} 名同学发送点评")
            }
        }
        tv_evaluate_object.text = builder

    }

    private fun initEvent() {
        btn_commit.setOnClickListener {
            mPresenter.sendWord()
        }
    }

    private fun initData() {
        // The earlier message is fetched only for a single student marked "1"; a multi-student
        // selection always starts blank.
        if (mStudentList != null && mStudentList!!.size == 1 && mStudentList!![0].isSend == "1") {
            mPresenter.getStudentSendInfo()
        }
    }

    override fun getYearCode(): String? {
        return mSemesterCode
    }

    override fun getClassCode(): String? {
        return mClassCode
    }

    override fun getStudentCode(): String? {
        // Each code is followed by a comma and none is removed, so codes s1 and s2 give "s1,s2,".
        // No list gives "".
        val stringBuilder = StringBuilder()
        mStudentList?.apply {
            for (student in this) {
                stringBuilder.append(student.studentCode).append(",")
            }
        }
        return stringBuilder.toString()
    }

    override fun onGetStudentSendInfoSuccess(response: StudentSendInfoResponse) {
        et_evaluate_content.setText(response.message)
        // Moves the cursor to the end of the loaded text.
        et_evaluate_content.setSelection(et_evaluate_content.length())
    }

    override fun onGetStudentSendInfoFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
    }

    override fun getStudentCodes(): String {
        // Same joining as getStudentCode, but the trailing comma is dropped, giving "s1,s2".
        val stringBuilder = StringBuilder()
        mStudentList?.apply {
            for (student in this) {
                stringBuilder.append(student.studentCode).append(",")
            }
        }
        return stringBuilder.removeSuffix(",").toString()
    }

    override fun getMessage(): String {
        // Returned exactly as typed, with no trimming.
        return et_evaluate_content.text.toString()
    }

    override fun onSendWordSuccess() {
        showToast("寄语评价成功")
        // The screen closes only after the presenter reports success; on failure it stays open
        // with the text kept.
        finishActivity(this)
    }

    override fun onSendWordFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun hideLoading() {
        hideLoadingDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached after super so that late results no longer reach this view.
        mPresenter.detachView()
    }
}
