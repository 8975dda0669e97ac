/*
 * Lets the teacher pick subjects for a class in a two-column grid, and optionally take the
 * head-teacher role, before the class is created. onCreate reads the class code and isHead from
 * the intent, builds the views, then asks the presenter for the subject list, whose success
 * callback fills mList and refreshes the adapter. The confirm button calls addClass, and the
 * contract getters hand the presenter the class code, the checkbox flag and the adapter's subject
 * selection. On success the screen finishes and returns to MyClassActivity; the presenter is
 * attached in init and detached in onDestroy.
 */
package com.valnotia.educationteacher.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.mvp.contract.MyClassChooseSubjectActivityContract
import com.valnotia.educationteacher.mvp.model.bean.SubjectListResponse
import com.valnotia.educationteacher.mvp.presenter.MyClassChooseSubjectActivityPresenter
import com.valnotia.educationteacher.ui.activity.adapter.SubjectChooseAdapter
import com.valnotia.educationteacher.utils.StatusBarUtils
import com.valnotia.educationteacher.widget.recycleritemdecoration.RVDecoration

class MyClassChooseSubjectActivity : BaseActivity(), MyClassChooseSubjectActivityContract.View {

    private lateinit var mClassCode: String
    /**
     * The "0" default only holds until initIntent overwrites it with the "isHead" extra.
     */
    private var mIsHead: String = "0"

    /**
     * Although lazy, the init block touches it during construction, so the presenter exists and is
     * attached before onCreate runs.
     */
    private val mPresenter by lazy { MyClassChooseSubjectActivityPresenter() }

    /**
     * This is the list handed to the adapter; onGetSubjectListSuccess appends to it and then
     * notifies the adapter.
     */
    private val mList: MutableList<SubjectListResponse.SubjectInfo> = mutableListOf()

    private val mAdapter: SubjectChooseAdapter by lazy { SubjectChooseAdapter(this, mList) }

    init {
        mPresenter.attachView(this)
    }

    override fun getActivity(): AppCompatActivity = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_choose_subject)
        initIntent()
        initView()
        initEvent()
        // The request is sent only after initView, because its callbacks update the adapter and
        // the head-teacher checkbox.
        mPresenter.getSubjectList()
    }

    private fun initIntent() {
        mClassCode = intent.getStringExtra("classCode")
        mIsHead = intent.getStringExtra("isHead")
    }

    private fun initView() {
        StatusBarUtils.darkMode(this)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        StatusBarUtils.setPaddingSmart(this, toolbar)
        initTitle()
        findViewById<Button>(R.id.tv_confirm_and_finish_register).text = getString(R.string.string_title_finish)
        initRecyclerView()
        // The checkbox starts unchecked, so getIsHead returns "0" unless the user ticks it.
        findViewById<CheckBox>(R.id.cb_headmaster).isChecked = false
        //班主任选项只在 isHead 为 "0" 时显示
        findViewById<CheckBox>(R.id.cb_headmaster).visibility = if (mIsHead != "0") View.GONE else View.VISIBLE
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(RVDecoration(this))
        findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
    }

    private fun initTitle() {
        findViewById<TextView>(R.id.tv_header_title).text = getString(R.string.string_title_choose_subject)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finishActivity(this) }
    }

    private fun initEvent() {
        findViewById<Button>(R.id.tv_confirm_and_finish_register).setOnClickListener {
            //完成创建班级
            mPresenter.addClass()
        }
    }

    /**
     * Turns the checkbox state into the "1"/"0" string flag used by the contract.
     */
    override fun getIsHead() = if (findViewById<CheckBox>(R.id.cb_headmaster).isChecked) "1" else "0"

    override fun getSubjectCode() = mAdapter.getSubject()

    override fun onAddClassSuccess() {
        showToast("班级添加成功")
        finishActivity(this)
        // FLAG_ACTIVITY_CLEAR_TOP means that if MyClassActivity is already in the back stack, the
        // activities above it are cleared and that instance is reused rather than a new copy being
        // added.
        startActivity(Intent(this, MyClassActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TOP })
    }

    override fun onAddClassFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
    }

    override fun getClassCode(): String = mClassCode

    override fun onGetSubjectListSuccess(response: SubjectListResponse) {
        // An empty subject list leaves mList untouched, and a non-empty one is appended to
        // whatever mList already holds.
        if (!response.subjectList.isEmpty()) {
            mList.addAll(response.subjectList)
            mAdapter.notifyDataSetChanged()
        }
        // The server's flag can hide the checkbox even when the intent passed "0", and nothing
        // here shows it again.
        if (response.isHead == "1") {
            //isHead 为 "1" 时隐藏班主任选项
            findViewById<CheckBox>(R.id.cb_headmaster).visibility = View.GONE
        }

    }

    override fun onGetSubjectListFailed(errCode: String, errMsg: String) {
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
        // Pairs with attachView in init.
        mPresenter.detachView()
    }

}
