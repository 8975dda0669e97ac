/*
 * Shows a class's students as a checkable list and forwards the chosen ones to
 * TrackSendHeadmasterRemarksActivity. The intent supplies the class code, semester code and
 * isCanSubmit flag. onResume asks the presenter for student remarks, and the presenter reads the
 * codes back through getYearCode and getClassCode. Its success callback refills the shared mList,
 * which the adapter, the select-all box and the count label all read. Selection lives on each
 * student's isChoose flag, so the next button, the checkbox callback and select-all each get their
 * counts by scanning mList.
 */
package com.valnotia.educationteacher.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.mvp.contract.TrackHeadmasterActivityContract
import com.valnotia.educationteacher.mvp.model.bean.StudentRemarksResponse
import com.valnotia.educationteacher.mvp.presenter.TrackHeadmasterActivityPresenter
import com.valnotia.educationteacher.ui.activity.adapter.OnChooseListener
import com.valnotia.educationteacher.ui.activity.adapter.TrackHeadmasterObjectAdapter
import com.valnotia.educationteacher.utils.RUtils
import com.valnotia.educationteacher.utils.StatusBarUtils

import kotlinx.android.synthetic.main.activity_track_hearmaster_choose_object.*

import java.io.Serializable

/**
 * 选择发送对象
 */
class TrackHeadmasterChooseObjectActivity : BaseActivity(), TrackHeadmasterActivityContract.View {

    private var isCanSubmit: Boolean = false
    private var mSemesterCode: String? = null
    private var mClassCode: String? = null
    private var mAdapter: TrackHeadmasterObjectAdapter? = null
    private val mList: MutableList<StudentRemarksResponse.StudentRemarks> = mutableListOf()
    private val mPresenter by lazy { TrackHeadmasterActivityPresenter() }

    /**
     * The view is attached in the initializer, before onCreate runs, which forces the lazy
     * presenter to be created at construction; onDestroy detaches it.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun getActivity(): AppCompatActivity {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_track_hearmaster_choose_object)
        initIntent()
        initView()
        initRecyclerView()
        initEvent()
    }

    /**
     * Missing string extras leave both codes null, and getYearCode and getClassCode return them
     * unchanged; isCanSubmit defaults to false.
     */
    private fun initIntent() {
        mClassCode = intent.getStringExtra("classCode")
        mSemesterCode = intent.getStringExtra("semesterCode")
        isCanSubmit = intent.getBooleanExtra("isCanSubmit", false)
    }

    private fun initView() {
        StatusBarUtils.darkMode(this)
        StatusBarUtils.setPaddingSmart(this, toolbar)
        initTitle()
        initUI()
    }

    private fun initTitle() {
        toolbar.setNavigationOnClickListener { finishActivity(this) }
        tv_header_title.text = getString(R.string.string_choose_send_object)
        tv_right_do.visibility = View.VISIBLE
        tv_right_do.text = getString(R.string.string_title_next)
        tv_right_do.setTextColor(RUtils.getColor(R.color.color_blue))
        // Gathers students whose isChoose is set, in list order. With none chosen it shows a toast
        // and stays on this screen; otherwise it forwards them with the same three intent values.
        // The list is cast to Serializable so this putExtra overload accepts it.
        tv_right_do.setOnClickListener {
            val chosenList = mutableListOf<StudentRemarksResponse.StudentRemarks>()
            for (student in mList) {
                if (student.isChoose) {
                    chosenList.add(student)
                }
            }
            if (chosenList.size == 0) {
                showToast("请至少选择一学生进行评价")
                return@setOnClickListener
            }
            val intent = Intent(this, TrackSendHeadmasterRemarksActivity::class.java)
            intent.putExtra("data", chosenList as Serializable)
            intent.putExtra("isCanSubmit", isCanSubmit)
            intent.putExtra("semesterCode", mSemesterCode)
            intent.putExtra("classCode", mClassCode)
            startActivity(intent)
        }
    }

    private fun initUI() {
        // Starts at zero because mList stays empty until the first load from onResume.
        tv_choose_count.text = "已选0人"
    }

    private fun initEvent() {
        // Copies the box's new checked state onto every student, then redraws. With 12 students
        // the label reads 已选12人 when checked and 已选0人 when cleared.
        cb_all.setOnClickListener {
            for (student in mList) {
                student.isChoose = cb_all.isChecked
            }
            mAdapter?.notifyDataSetChanged()
            tv_choose_count.text = "已选${if (cb_all.isChecked) mList.size else 0}人"
        }
    }

    private fun initRecyclerView() {
        rv_list.layoutManager = LinearLayoutManager(this)
        mAdapter = TrackHeadmasterObjectAdapter(this, mList, object : OnChooseListener {
            // Recounts from the flags each time rather than adding or subtracting one, and ticks
            // select-all only when every student is chosen. For example, 12 of 12 ticks it and 11
            // of 12 clears it. On an empty list a count of 0 equals the size of 0, so the box is
            // ticked.
            override fun onCBClick(position: Int) {
                val chosenList = mutableListOf<StudentRemarksResponse.StudentRemarks>()
                for (student in mList) {
                    if (student.isChoose) {
                        chosenList.add(student)
                    }
                }
                val count = chosenList.size
                cb_all.isChecked = count == mList.size
                tv_choose_count.text = "已选${count}人"
            }

            // Sends only the tapped student and ignores any checkbox selection.
            override fun onItemClick(position: Int) {
                val student = mList[position]
                val chosenList = mutableListOf<StudentRemarksResponse.StudentRemarks>()
                chosenList.add(student)
                val intent = Intent(this@TrackHeadmasterChooseObjectActivity, TrackSendHeadmasterRemarksActivity::class.java)
                intent.putExtra("data", chosenList as Serializable)
                intent.putExtra("isCanSubmit", isCanSubmit)
                intent.putExtra("semesterCode", mSemesterCode)
                intent.putExtra("classCode", mClassCode)
                startActivity(intent)
            }
        })
        rv_list.adapter = mAdapter
    }


    /**
     * Runs on every resume, so the list is fetched again whenever this screen comes back to the
     * front.
     */
    override fun onResume() {
        super.onResume()
        mPresenter.getStudentRemarks()
    }

    override fun getYearCode(): String? {
        return mSemesterCode
    }

    override fun getClassCode(): String? {
        return mClassCode
    }

    override fun onGetStudentRemarksSuccess(response: StudentRemarksResponse) {
        response.let {
            // An empty response leaves mList as it was, so the previous students stay shown.
            if (it.studentList.isEmpty()) {
                //空
            } else {
                // keep previous selections when the same list is loaded again
                if (mList.isNotEmpty() && mList.size == it.studentList.size) {
                    // Selections carry over by position, not by student, and only when the old and
                    // new lists have the same length. If the order changed, a tick moves to
                    // whichever student now sits at that index.
                    for (i in 0 until it.studentList.size) {
                        if (mList[i].isChoose) {
                            it.studentList[i].isChoose = true
                        }
                    }
                }
                // Clears and refills the same list instance the adapter was given, so
                // notifyDataSetChanged picks up the new items.
                mList.clear()
                mList += it.studentList
            }
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Only the message is shown; mList keeps whatever it held.
     */
    override fun onGetStudentRemarksFailed(errCode: String, errMsg: String) {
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
