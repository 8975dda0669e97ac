/*
 * Shows the school's grades and their classes in a vertical list so the teacher can pick the class
 * to join, then opens MyClassChooseSubjectActivity. onCreate reads isHead, builds the list, and
 * asks the presenter for the grade and class list, with getSchoolCode supplying the school code.
 * The success callback appends the grades to mList and refreshes the adapter. The Next button
 * reads the adapter's selection and forwards isHead and the chosen class code to the subject
 * screen.
 */
package com.valnotia.educationteacher.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.TextView

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.application.App
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.mvp.contract.MyClassCreateActivityContract
import com.valnotia.educationteacher.mvp.model.bean.SchoolClassResponse
import com.valnotia.educationteacher.mvp.presenter.MyClassCreateActivityPresenter
import com.valnotia.educationteacher.ui.activity.adapter.RegisterChooseClassRAdapter
import com.valnotia.educationteacher.utils.StatusBarUtils
import com.valnotia.educationteacher.widget.recycleritemdecoration.RVDecoration

class MyClassCreateActivity : BaseActivity(), MyClassCreateActivityContract.View {

    private val mPresenter by lazy { MyClassCreateActivityPresenter() }

    /**
     * Assigned in initRecyclerView, so initView must run before initEvent's listener or any list
     * callback uses it, which the order in onCreate ensures.
     */
    private lateinit var mAdapter: RegisterChooseClassRAdapter

    /**
     * This value is not used on this screen; it is only passed on unchanged to the subject screen
     * as the "isHead" extra.
     */
    private  var mIsHead: String = "0"

    private val mList: MutableList<SchoolClassResponse.GradeInfo> = mutableListOf()

    init {
        mPresenter.attachView(this)
    }

    override fun getActivity(): AppCompatActivity = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_class_create)
        initIntent()
        initView()
        initEvent()
        // Requested last, once mAdapter has been created and attached to the RecyclerView.
        mPresenter.getGradeClassList()
    }

    private fun initIntent() {
        mIsHead = intent.getStringExtra("isHead")
    }

    private fun initEvent() {
        findViewById<TextView>(R.id.tv_next).setOnClickListener {
            // A null result means no class is selected, so the user gets a toast and stays on this
            // screen.
            val classInfo = mAdapter.getClassInfo()
            if (classInfo == null) {
                showToast("请至少选择一个班级")
                return@setOnClickListener
            } else {
                val intent = Intent(this, MyClassChooseSubjectActivity::class.java)
                intent.putExtra("isHead", mIsHead)
                // Only the first class of the first grade in the selection is forwarded; for
                // example, a selection holding one grade with one class sends that class's code.
                intent.putExtra("classCode", classInfo[0].classList[0].classCode)
                startActivity(intent)
            }
        }
    }

    private fun initView() {
        StatusBarUtils.darkMode(this)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        StatusBarUtils.setPaddingSmart(this, toolbar)
        initTitle()
        initRecyclerView()
    }

    private fun initTitle() {
        findViewById<TextView>(R.id.tv_header_title).text = getString(R.string.string_title_choose_class)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finishActivity(this) }
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(RVDecoration(this))
        mAdapter = RegisterChooseClassRAdapter(this, mList)
        findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
    }

    /**
     * Falls back to an empty string when App.uInfo is null.
     */
    override fun getSchoolCode() = App.uInfo?.schoolCode ?: ""

    override fun onGetGradeClassListSuccess(response: SchoolClassResponse) {
        // An empty grade list changes nothing; otherwise the grades are appended to mList before
        // the adapter is notified.
        if (!response.gradeList.isEmpty()) {
            mList.addAll(response.gradeList)
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onGetGradeClassListFailed(errCode: String, errMsg: String) {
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
}
