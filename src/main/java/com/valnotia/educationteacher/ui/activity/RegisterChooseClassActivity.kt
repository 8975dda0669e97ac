/*
 * Shows the grades and classes the presenter loads for a school and returns the classes the user
 * picks to the calling screen. The presenter is attached during construction. onCreate reads the
 * school code, sets up the status bar, title and OK button, then asks the presenter for the grade
 * list. The presenter reads the code back through getSchoolCode and answers through the success or
 * failure callback, bracketed by showLoading and hideLoading. The adapter exists only after a
 * non-empty success, and the OK button depends on it to collect the selection.
 */
package com.valnotia.educationteacher.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.mvp.contract.RegisterChooseClassActivityContract
import com.valnotia.educationteacher.mvp.model.bean.SchoolClassResponse
import com.valnotia.educationteacher.mvp.presenter.RegisterChooseClassActivityPresenter
import com.valnotia.educationteacher.ui.activity.adapter.RegisterChooseClassRAdapter
import com.valnotia.educationteacher.utils.StatusBarUtils
import com.valnotia.educationteacher.widget.recycleritemdecoration.RVDecoration
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_register_choose_class.*
import java.io.Serializable
import java.util.Random

class RegisterChooseClassActivity : BaseActivity(), RegisterChooseClassActivityContract.View {
    override fun getActivity(): AppCompatActivity {
        return this
    }

    companion object {
        /**
         * Sent as the result code to setResult, so the caller sees 4, not RESULT_OK, in
         * onActivityResult.
         */
        const val CODE_REQUEST_CHOOSE_CLASS = 4
    }

    /**
     * Created lazily on first access, which is the init block, so it exists before onCreate runs.
     */
    private val mPresenter by lazy {
        RegisterChooseClassActivityPresenter()
    }

    private lateinit var mAdapter: RegisterChooseClassRAdapter

    /**
     * The adapter shares this list, and onGetGradeClassListSuccess appends the loaded grades to
     * it.
     */
    private var mList: MutableList<SchoolClassResponse.GradeInfo> = mutableListOf()

    private var mSchoolCode: String? = null

    /**
     * Runs during construction, so the view is attached before getGradeClassList is called;
     * onDestroy detaches it.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_choose_class)
        initIntent()
        initView()
        initEvent()
        // Comes after initIntent, so getSchoolCode already returns the intent's value when the
        // presenter asks for it.
        mPresenter.getGradeClassList()
    }

    private fun initIntent() {
        // Stays null when the starting intent has no "schoolCode" extra.
        mSchoolCode = intent.getStringExtra("schoolCode")
    }

    private fun initRecyclerView() {
        rv_list.layoutManager = LinearLayoutManager(this)
        rv_list.addItemDecoration(RVDecoration(this))
        mAdapter = RegisterChooseClassRAdapter(this, mList)
        rv_list.adapter = mAdapter
    }

    private fun initClassInfo(): List<SchoolClassResponse.GradeInfo> {
        val gradeInfoList: MutableList<SchoolClassResponse.GradeInfo> = ArrayList()
        for (grade in 1..6) {
            val classInfoList: MutableList<SchoolClassResponse.GradeInfo.ClassInfo> = ArrayList()
            val classSize = Random().nextInt(9) + 1// 最多9个班级
            Logger.i("$grade 年级 总共$classSize 个班")
            for (clazz in 1..classSize) {
                val classInfo = SchoolClassResponse.GradeInfo.ClassInfo(
                    "CODE_$clazz", "${clazz}班"
                )
                classInfoList.add(classInfo)
            }
            gradeInfoList.add(SchoolClassResponse.GradeInfo("$grade 年级", classInfoList))
        }
        return gradeInfoList
    }

    private fun initEvent() {
        tv_ok.setOnClickListener {
            // the adapter only exists once the grade list has been loaded
            val classList = if (::mAdapter.isInitialized) mAdapter.getClassInfo() else null
            // Reached both before any grades have loaded and when the adapter reports no
            // selection.
            if (classList == null) {
                showToast("请至少选择一个班级")
                return@setOnClickListener
            }
            val intent = Intent()
            // The cast only succeeds if the list returned by getClassInfo is Serializable;
            // otherwise it throws ClassCastException.
            intent.putExtra("chooseClass", classList as Serializable)
            setResult(CODE_REQUEST_CHOOSE_CLASS, intent)
            finishActivity(this)
        }
    }

    private fun initView() {
        StatusBarUtils.darkMode(this)
        StatusBarUtils.setPaddingSmart(this, toolbar)
        initTitle()
    }

    private fun initTitle() {
        tv_header_title.text = getString(R.string.string_title_choose_class)
        toolbar.setNavigationOnClickListener { finishActivity(this) }
    }

    override fun getSchoolCode(): String? {
        return mSchoolCode
    }

    override fun onGetGradeClassListSuccess(response: SchoolClassResponse) {
        // An empty gradeList leaves mAdapter uninitialized, so pressing OK then only shows the
        // toast.
        if (response.gradeList.isNotEmpty()) {
            rv_list.layoutManager = LinearLayoutManager(this)
            rv_list.addItemDecoration(RVDecoration(this))
            mList.addAll(response.gradeList)
            mAdapter = RegisterChooseClassRAdapter(this, mList)
            rv_list.adapter = mAdapter
        }
    }

    /**
     * Only the message is shown; errCode is ignored.
     */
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
