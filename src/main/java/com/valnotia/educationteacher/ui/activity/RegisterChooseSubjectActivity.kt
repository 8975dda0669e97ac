/*
 * Collects a teacher's registration details from the launching intent, shows a two-column grid of
 * subjects loaded by the presenter, and finishes registration when the confirm button is tapped.
 * The presenter does not receive the data as arguments. It pulls it back through the View getters:
 * the intent extras, the headmaster checkbox and the subject picked in the adapter. The subject
 * list is a single mutable list shared with the adapter and filled in place when the load
 * succeeds. A successful completion opens MainActivity and closes this screen.
 */
package com.valnotia.educationteacher.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.Toolbar
import android.view.View

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.mvp.contract.RegisterChooseSubjectActivityContract
import com.valnotia.educationteacher.mvp.model.bean.SubjectListResponse
import com.valnotia.educationteacher.mvp.model.bean.UserInfo
import com.valnotia.educationteacher.mvp.presenter.RegisterChooseSubjectActivityPresenter
import com.valnotia.educationteacher.ui.activity.adapter.SubjectChooseAdapter
import com.valnotia.educationteacher.utils.StatusBarUtils
import com.valnotia.educationteacher.widget.recycleritemdecoration.RVDecoration
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_register_choose_subject.*

import java.util.Random

class RegisterChooseSubjectActivity:BaseActivity(),RegisterChooseSubjectActivityContract.View{
    private val mPresenter:RegisterChooseSubjectActivityPresenter by lazy { RegisterChooseSubjectActivityPresenter() }
    /**
     * Runs while the object is being constructed, before onCreate, so the lazy presenter is
     * created and attached at once; onDestroy detaches it.
     */
    init {
        mPresenter.attachView(this)
    }
    override fun getActivity(): AppCompatActivity {
        return this
    }
    private var mRealName:String?=null
    /**
     * Unlike the other extras this is declared non-null and lateinit, so getClassCode relies on
     * initIntent having already run.
     */
    private lateinit var mClassCode:String
    private var mSchoolCode:String?=null
    private var mSchoolName:String?=null
    private var mPhone:String?=null
    private var mCode:String?=null
    private var mPassword:String?=null

    private lateinit var mAdapter:SubjectChooseAdapter
    /**
     * The adapter is handed this same instance, so the grid shows changes to it once the adapter
     * is notified.
     */
    private val mSubjectList = mutableListOf<SubjectListResponse.SubjectInfo>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_choose_subject)
        // Order matters: the extras must be read before anything logs or returns them, and
        // initView must create mAdapter before a subject-list callback or getSubjectCode touches
        // the lateinit adapter.
        initIntent()
        initView()
        initEvent()
        mPresenter.getSubjectList()
    }
    private fun initIntent(){
        mRealName = intent.getStringExtra("realName")
        mSchoolCode = intent.getStringExtra("schoolCode")
        mSchoolName = intent.getStringExtra("schoolName")
        mClassCode = intent.getStringExtra("classCode")
        mPhone = intent.getStringExtra("phone")
        mCode = intent.getStringExtra("code")
        mPassword = intent.getStringExtra("password")
    }

    private fun initView() {
        StatusBarUtils.darkMode(this)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        StatusBarUtils.setPaddingSmart(this,toolbar)
        initTitle()
        Logger.e("学校名称为：$mSchoolCode")

        initRecyclerView()
    }

    private fun initRecyclerView(){
        // Two columns, so the subjects fill the grid row by row, two per row.
        rv_list.layoutManager = GridLayoutManager(this,2)
        rv_list.addItemDecoration(RVDecoration(this))
        mAdapter = SubjectChooseAdapter(this, mSubjectList)
        rv_list.adapter = mAdapter
    }
    private fun initData():SubjectListResponse{
        val list = mutableListOf<String>()
        list.add("语文")
        list.add("数学")
        list.add("英语")
        list.add("物理")
        list.add("化学")
        list.add("音乐")
        list.add("美术")
        list.add("体育")
        list.add("思想品德")
        list.forEach{
            mSubjectList.add(SubjectListResponse.SubjectInfo("AB1VF3G",it,Random().nextInt(30)%3==0))
        }
        return SubjectListResponse(mSubjectList,"0")
    }

    private fun initTitle(){
        tv_header_title.text = getString(R.string.string_title_choose_subject)

        // Navigation arrow just closes this screen with nothing saved.
        toolbar.setNavigationOnClickListener { finishActivity(this) }
    }

    private fun initEvent(){
        tv_confirm_and_finish_register.setOnClickListener {
            // completeInfo takes no arguments; the presenter reads every field through the getters
            // below.
            mPresenter.completeInfo()
        }
    }

    override fun getCode(): String? {
        return mCode
    }

    override fun getClassCode(): String? {
        return mClassCode
    }

    override fun onGetSubjectListSuccess(response: SubjectListResponse) {
        val list = response.subjectList
        // When isHead is "1" the headmaster checkbox is disabled and removed from layout so the
        // user cannot tick it.
        if (response.isHead=="1"){
            cb_headmaster.isEnabled = false
            cb_headmaster.visibility = View.GONE
        }

        // An empty result leaves the grid as it is; a non-empty one is appended, so a second
        // successful load would add the subjects again.
        if (list.isNotEmpty()){
            mSubjectList.addAll(list)
            mAdapter.notifyDataSetChanged()
        }

    }

    override fun onGetSubjectListFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
    }

    override fun getTeacherName(): String? {
        return mRealName
    }

    override fun getMobile(): String? {
        return mPhone
    }

    override fun getPassword(): String? {
        return mPassword
    }

    override fun isHeadMaster(): Boolean {
        return cb_headmaster.isChecked
    }

    override fun getSubjectCode(): String? {
        // Whatever the adapter reports as selected, which may be null.
        return mAdapter.getSubject()
    }

    override fun getSchoolCode(): String? {
        return  mSchoolCode
    }

    override fun getSchoolName(): String? {
        return  mSchoolName
    }

    override fun onCompleteInfoSuccess(response: UserInfo) {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP removes activities above an existing MainActivity in the task instead of
        // stacking a new one on top.
        intent.flags= Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finishActivity(this)

    }

    override fun onCompleteInfoFailed(errCode: String, errMsg: String) {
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
        // Detaching stops presenter callbacks from reaching views that are already destroyed.
        mPresenter.detachView()
    }
}
