/*
 * Lets a teacher choose a subject for a class during registration, then moves on into the main
 * screen. The school code, school name and class code arrive as intent extras. The subject list is
 * requested once the grid is built. The confirm button calls teacherRegAddClass, which reads its
 * inputs back through getClassCode, getSchoolCode, getSchoolName, getSubjectCode and isHeadMaster.
 * Success clears back to MainActivity; failures only show the returned message.
 */
package com.valnotia.educationteacher.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.mvp.contract.LoginChooseSubjectActivityContract
import com.valnotia.educationteacher.mvp.model.bean.SubjectListResponse
import com.valnotia.educationteacher.mvp.presenter.LoginChooseSubjectActivityPresenter
import com.valnotia.educationteacher.ui.activity.adapter.SubjectChooseAdapter
import com.valnotia.educationteacher.utils.StatusBarUtils
import com.valnotia.educationteacher.widget.recycleritemdecoration.RVDecoration
import kotlinx.android.synthetic.main.activity_register_choose_subject.*

class LoginChooseSubjectActivity : BaseActivity(), LoginChooseSubjectActivityContract.View {
    override fun getActivity(): AppCompatActivity {
        return this
    }

    private val mPresenter by lazy { LoginChooseSubjectActivityPresenter() }

    // This runs after mPresenter's declaration, so the presenter exists and is attached before
    // onCreate sends the request.
    init {
        mPresenter.attachView(this)
    }

    private val mSubjectList = arrayListOf<SubjectListResponse.SubjectInfo>()
    private lateinit var mAdapter: SubjectChooseAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_choose_subject)
        initIntent()
        initView()
        initEvent()
        // The request goes out last because onGetSubjectListSuccess writes to mAdapter, which
        // exists only after initRecyclerView has run.
        mPresenter.getSubjectList()
    }

    private fun initIntent() {
        mSchoolCode = intent.getStringExtra("schoolCode")
        mSchoolName = intent.getStringExtra("schoolName")
        mClassCode = intent.getStringExtra("classCode")
    }

    private fun initView() {
        StatusBarUtils.darkMode(this)
        StatusBarUtils.setPaddingSmart(this, toolbar)

        initTitle()
        initRecyclerView()

        tv_confirm_and_finish_register.text = "完成并登录"
    }

    private fun initRecyclerView() {
        rv_list.layoutManager = GridLayoutManager(this, 2)
        rv_list.addItemDecoration(RVDecoration(this))
        // The adapter gets mSubjectList itself, so adding to that list and then calling
        // notifyDataSetChanged is how subjects reach the grid.
        mAdapter = SubjectChooseAdapter(this, mSubjectList)
        rv_list.adapter = mAdapter
    }

    private fun initTitle() {
        tv_header_title.text = getString(R.string.string_title_choose_subject)

        toolbar.setNavigationOnClickListener {
            finishActivity(this)
        }
    }

    private fun initEvent() {
        tv_confirm_and_finish_register.setOnClickListener {
            mPresenter.teacherRegAddClass()
        }
    }

    override fun getClassCode(): String? {
        return mClassCode
    }

    override fun onGetSubjectListSuccess(response: SubjectListResponse) {
        val subjectList = response.subjectList
        // When isHead is "1", the headmaster box is disabled and removed from the layout, and
        // isHeadMaster then reports whatever checked state the box already had.
        if (response.isHead == "1") {
            cb_headmaster.isEnabled = false
            cb_headmaster.visibility = View.GONE
        }

        // An empty list leaves the grid unchanged. A non-empty one is appended after any earlier
        // items rather than replacing them.
        if (subjectList.isNotEmpty()) {
            mSubjectList.addAll(subjectList)
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onGetSubjectListFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
    }

    override fun isHeadMaster(): Boolean {
        return cb_headmaster.isChecked
    }

    override fun getSubjectCode(): String? {
        return mAdapter.getSubject()
    }

    override fun getSchoolCode(): String? {
        return mSchoolCode
    }

    override fun getSchoolName(): String? {
        return mSchoolName
    }

    override fun onTeacherRegAddClassSuccess(any: Any) {
        val intent = Intent(this, MainActivity::class.java)
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity on the task has the activities
        // above it removed; this screen is then closed as well.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finishActivity(this)
    }

    override fun onTeacherRegAddClassFailed(errCode: String, errMsg: String) {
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
        mPresenter.detachView()
    }

    private lateinit var mClassCode: String
    private var mSchoolCode: String? = null
    private var mSchoolName: String? = null

    private var mResponse: SubjectListResponse? = null
}
