/*
 * Shows a semester picker and the classes of the chosen semester, and opens the per-class remark
 * screen for a tapped class. onCreate asks the presenter for the semester list. On success the
 * list fills mSchoolSemesterList, the first semester is shown and a class search starts. The class
 * result refills mYearClassList, which the adapter shares. Picking another semester stores its
 * index and searches again, and getSchoolYear reports the selected semester's code through the
 * view contract. The presenter is attached at construction and detached in onDestroy.
 */
package com.valnotia.educationteacher.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager

import cn.addapp.pickers.listeners.OnItemPickListener
import cn.addapp.pickers.picker.SinglePicker

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.mvp.contract.TrackRecordActivityContract
import com.valnotia.educationteacher.mvp.model.bean.SchoolYearListResponse
import com.valnotia.educationteacher.mvp.model.bean.YearClassResponse
import com.valnotia.educationteacher.mvp.presenter.TrackRecordActivityPresenter
import com.valnotia.educationteacher.ui.activity.adapter.TrackRecordSemesterClassAdapter
import com.valnotia.educationteacher.ui.listener.OnClickListener
import com.valnotia.educationteacher.utils.RUtils
import com.valnotia.educationteacher.utils.StatusBarUtils
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_track_record.*

/**
 * 学生档案：按学年选择班级
 */
class TrackRecordActivity : BaseActivity(), TrackRecordActivityContract.View {
    // Lazy, but first read in init, so the presenter is created together with the activity.
    private val mPresenter by lazy { TrackRecordActivityPresenter() }
    // Filled by onGetSchoolYearListSuccess; mSelectedSemesterIndex and the picker's item indexes
    // both point into this list.
    private val mSchoolSemesterList = mutableListOf<SchoolYearListResponse.SchoolYearInfo>()
    // The adapter holds this same instance, so it is cleared and refilled in place rather than
    // reassigned.
    private val mYearClassList = mutableListOf<YearClassResponse.ClassInfo>()
    private var mAdapter: TrackRecordSemesterClassAdapter? = null
    private var mYearPicker: SinglePicker<String>? = null
    // Starts at 0, so the first semester is the default until the user picks another.
    private var mSelectedSemesterIndex: Int = 0


    // Attaching here, before onCreate, means the view is in place before any presenter call made
    // from onCreate.
    init {
        mPresenter.attachView(this)
    }

    override fun getActivity(): AppCompatActivity =
            this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_track_record)
        initView()
        initRecyclerView()
        initEvent()
        // Requested last, because its success handler writes to tv_semester and triggers a search
        // whose result feeds the adapter set up above.
        mPresenter.getSchoolYearList()
    }

    private fun initView() {
        StatusBarUtils.darkMode(this)
        StatusBarUtils.setPaddingSmart(this, toolbar)

        initTitle()
    }

    private fun initTitle() {
        toolbar.setNavigationOnClickListener {
            finishActivity(this)
        }
        tv_header_title.text = getString(R.string.string_title_student_archives)
    }

    private fun initRecyclerView() {
        rv_list.layoutManager = LinearLayoutManager(this)
        mAdapter = TrackRecordSemesterClassAdapter(this, mYearClassList, object : OnClickListener {
            override fun onClick(position: Int) {
                headmasterRemarks(position)
            }
        })
        rv_list.adapter = mAdapter
    }

    private fun initEvent() {
        cl_semester.setOnClickListener { showYearPicker() }
    }

    fun headmasterRemarks(position: Int) {
        // position comes from the adapter, which lists mYearClassList in order.
        val classInfo = mYearClassList[position]
        val intent = Intent(this, TrackHeadmasterChooseObjectActivity::class.java)
        val schoolYearInfo = mSchoolSemesterList[mSelectedSemesterIndex]
        intent.putExtra("classCode", classInfo.classCode)
        intent.putExtra("semesterCode", schoolYearInfo.semesterCode)
        // True only for exactly "1"; "0" or null gives false.
        intent.putExtra("isCanSubmit", schoolYearInfo.isCurrent == "1")
        startActivity(intent)
    }

    private fun showYearPicker() {
        // 已创建且未显示时直接显示，否则重新创建
        if (mYearPicker != null && !mYearPicker!!.isShowing) {
            mYearPicker!!.show()
            return
        }
        // Names are added in list order, so the index the picker reports equals the index in
        // mSchoolSemesterList. Null names are kept, preserving that alignment.
        val list = mutableListOf<String?>()
        mSchoolSemesterList.forEach {
            list.add(it.semesterName)
        }
        mYearPicker = SinglePicker<String>(this, list)
        mYearPicker?.apply {
            setTitleTextColor(RUtils.getColor(R.color.color_text_black))
            setCanLoop(false)
            setItemWidth(300)
            setLineColor(RUtils.getColor(R.color.color_grey))
            setTitleText("请选择学年")
            setSelectedTextColor(RUtils.getColor(R.color.color_blue))
            setCancelTextColor(RUtils.getColor(R.color.color_text_black))
            setSubmitTextColor(RUtils.getColor(R.color.color_text_black))
            setOnItemPickListener(object : OnItemPickListener<String> {
                override fun onItemPicked(index: Int, item: String?) {
                    Logger.e("选择学年：$item 索引为$index")
                    tv_semester.text = item

                    // Stored before the search so that getSchoolYear already returns the new
                    // semester's code.
                    mSelectedSemesterIndex = index
                    mPresenter.searchYearClass()
                }
            })
            show()
        }
    }

    override fun onGetSchoolYearListSuccess(response: SchoolYearListResponse) {
        // A null semesterList changes nothing and starts no class search.
        response.semesterList?.apply {
            mSchoolSemesterList.addAll(this)
            // A picker built by a tap before the semesters came is dropped, so the next tap lists them.
            mYearPicker = null
            if (mSchoolSemesterList.isNotEmpty()) {
                tv_semester.text = mSchoolSemesterList[mSelectedSemesterIndex].semesterName
                mPresenter.searchYearClass()
            }
        }
    }

    override fun onGetSchoolYearListFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
    }

    override fun getSchoolYear(): String? {
        // Null while no semesters are loaded; otherwise the code at mSelectedSemesterIndex.
        return if (mSchoolSemesterList.isEmpty())
            null
        else
            mSchoolSemesterList[mSelectedSemesterIndex].semesterCode
    }

    override fun onSearchYearClassSuccess(response: YearClassResponse) {
        // Cleared first, so a null or empty classList leaves an empty list on screen instead of
        // the previous semester's classes.
        mYearClassList.clear()
        response.classList?.apply {
            if (this.size != 0) {
                mYearClassList.addAll(this)
            }
        }
        // A full refresh, since the whole list may have been replaced.
        mAdapter?.notifyDataSetChanged()
    }

    override fun onSearchYearClassFailed(errCode: String, errMsg: String) {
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
        // Detached so that late presenter results no longer reach this finished view.
        mPresenter.detachView()
    }
}
