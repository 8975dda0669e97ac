/*
 * Shows the students of one class in a four-column grid, lets a class head rename or remove a
 * student, and lets a teacher with more than one class unbind from this one. onCreate reads the
 * class and class-count extras, builds the views, then asks the presenter for the student list.
 * The presenter pulls its inputs through getClassCode, getStudentCode and getStudentName, and
 * reports back through the success and failure callbacks. The dialogs store a pending student
 * index, code and name before each presenter call, so those fields must be set first and are read
 * back when the success callback arrives.
 */
package com.valnotia.educationteacher.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.dialog.DefaultDoDialog
import com.valnotia.educationteacher.dialog.DefaultShowDialog
import com.valnotia.educationteacher.dialog.DoDialogClickListener
import com.valnotia.educationteacher.dialog.InputDialog
import com.valnotia.educationteacher.dialog.InputDialogClickListener
import com.valnotia.educationteacher.mvp.contract.MyClassManagerActivityContract
import com.valnotia.educationteacher.mvp.model.bean.MyClassInfoResponse.SubjectList.MyClassInfo
import com.valnotia.educationteacher.mvp.model.bean.MyClassStudentInfoResponse
import com.valnotia.educationteacher.mvp.presenter.MyClassManagerActivityPresenter
import com.valnotia.educationteacher.ui.activity.adapter.MyClassManagerStudentAdapter
import com.valnotia.educationteacher.ui.listener.OnClickListener
import com.valnotia.educationteacher.utils.StatusBarUtils

/**
 * 管理我的班级
 */
class MyClassManagerActivity : BaseActivity(), MyClassManagerActivityContract.View {

    /**
     * Class passed in by the caller; its isHead flag decides whether tapping a student opens the
     * edit actions.
     */
    private var mClassInfo: MyClassInfo? = null
    private var mAdapter: MyClassManagerStudentAdapter? = null
    /**
     * Copied once from mClassInfo and handed to the presenter through getClassCode.
     */
    private var mClassCode: String? = null
    private var mUpdateStudentName: String? = null
    private var mUpdateStudentCode: String? = null
    /**
     * Pending edit target: -1 means no rename or delete is in flight, and the success callbacks
     * skip their list update in that case.
     */
    private var mUpdateStudentIndex = -1
    /**
     * True hides the dismiss-class button in initUI.
     */
    private var mIsSingleClass = true

    private val mPresenter by lazy {
        MyClassManagerActivityPresenter()
    }

    /**
     * Attaching here, before onCreate runs, means the view is attached by the time getStudentList
     * is called; onDestroy detaches it.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun getActivity(): AppCompatActivity {
        return this
    }

    /**
     * The adapter is built over this same list, so every change to it needs a matching notify
     * call.
     */
    private val mList: MutableList<MyClassStudentInfoResponse.StudentInfo> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_my_class_manager)

        // Only a teacher with more than one class may leave this one; without the extra the
        // dismiss-class button stays hidden.
        mIsSingleClass = intent.getBooleanExtra("classCount",true)

        mClassInfo = intent.getSerializableExtra("classInfo") as MyClassInfo
        mClassCode = mClassInfo?.classCode

        // Views and the adapter are set up before the list request, so the count label and grid
        // exist when results are delivered.
        initView()
        initEvent()
        mPresenter.getStudentList()
    }

    private fun initEvent() {
        findViewById<Button>(R.id.btn_relieve_class_relationship).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                // The presenter gets the class to unbind from getClassCode.
                mPresenter.dismissClass()
            }
        })
    }

    private fun initView() {
        StatusBarUtils.darkMode(this)
        StatusBarUtils.setPaddingSmart(this, findViewById<Toolbar>(R.id.toolbar))

        initTitle()
        initRecyclerView()
        initUI()
    }

    private fun initUI() {
        val disMiss = findViewById<Button>(R.id.btn_relieve_class_relationship)
        disMiss.visibility = if (mIsSingleClass) View.GONE else View.VISIBLE
    }

    private fun initTitle() {
        findViewById<TextView>(R.id.tv_header_title).text = getString(R.string.string_title_class_relationship)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                finishActivity(this@MyClassManagerActivity)
            }
        })
    }

    private fun initRecyclerView() {
        // Four students per row.
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = GridLayoutManager(this, 4)
        mAdapter = MyClassManagerStudentAdapter(this, mList, object : OnClickListener {
            override fun onClick(position: Int) {
                mClassInfo?.let {
                    // Only when isHead equals "1" does a tap open the action dialog; otherwise
                    // taps do nothing.
                    if (it.isHead == "1") {
                        showReleaseDialog(position)
                    }
                }
            }
        })
        findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
    }

    private fun showReleaseDialog(position: Int) {
        // The first action leads to renaming and the second to deleting the tapped student.
        DefaultDoDialog.newInstance("修改学生姓名", "删除学生").apply {
            setDialogListener(object : DoDialogClickListener {
                override fun onCancel() {
                    dismiss()
                }

                override fun onTitle1Click() {
                    dismiss()
                    showUpdateNameDialog(position)
                }

                override fun onTitle2Click() {
                    dismiss()
                    showDeleteStudentDialog(position)
                }

            })
        }.show(supportFragmentManager)
    }

    private fun showUpdateNameDialog(position: Int) {
        // The current name pre-fills the input.
        val name = mList[position].studentName
        val cancel = getString(R.string.string_title_cancel)
        val ok = getString(R.string.string_title_ok)
        InputDialog.newInstance("修改学生姓名", name, cancel, ok, true).apply {
            setListener(object : InputDialogClickListener {
                override fun onOk(content: String) {
                    dismiss()
                    // Index, code and new name are stored before the presenter call because the
                    // presenter reads them through getStudentCode and getStudentName.
                    mUpdateStudentIndex = position
                    mUpdateStudentCode = mList[position].studentCode
                    mUpdateStudentName = content
                    mPresenter.updateStudentName()
                }

                override fun onCancel() {
                    dismiss()
                }
            })
        }.show(supportFragmentManager)
    }

    private fun showDeleteStudentDialog(position: Int) {
        val studentName = mList[position].studentName
        val body = "移除本班级？"
        // The message is assembled from "将", the student's name and the body text; onOk ignores
        // its content argument.
        DefaultShowDialog.newInstance("将", studentName, body).apply {
            setListener(object : InputDialogClickListener {
                override fun onCancel() {
                    dismiss()
                }

                override fun onOk(content: String) {
                    dismiss()
                    // Deletion needs only the index and the code; mUpdateStudentName is left
                    // untouched.
                    mUpdateStudentIndex = position
                    mUpdateStudentCode = mList[mUpdateStudentIndex].studentCode
                    mPresenter.deleteStudent()
                }
            })
        }.show(supportFragmentManager)
    }

    override fun getClassCode(): String? {
        return mClassCode
    }

    @SuppressLint("SetTextI18n")
    override fun onGetStudentListSuccess(list: List<MyClassStudentInfoResponse.StudentInfo>) {
        // New results are appended to whatever mList already holds.
        if (!list.isEmpty()) mList.addAll(list)
        // The count comes from mList.size, so 12 returned students read as "已有12名同学入驻本平台".
        findViewById<TextView>(R.id.tv_student_count).text = "已有" + mList.size + "名同学入驻本平台"
        mAdapter?.notifyDataSetChanged()

        // An empty class hides the grid but keeps its space.
        if (mList.size == 0) {
            findViewById<RecyclerView>(R.id.rv_list).visibility = View.INVISIBLE
        }
    }

    override fun onGetStudentListFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
    }

    override fun getStudentCode(): String {
        // Returns an empty string when no edit is pending.
        return mUpdateStudentCode ?: ""
    }

    override fun getStudentName(): String {
        return mUpdateStudentName ?: ""
    }

    override fun onUpdateStudentNameSuccess() {
        showToast("修改成功")
        if (mUpdateStudentIndex != -1) {
            // The new name is written into the stored item and only that cell is redrawn, then all
            // pending fields are cleared.
            mList[mUpdateStudentIndex].studentName = mUpdateStudentName!!
            mAdapter?.notifyItemChanged(mUpdateStudentIndex)
            mUpdateStudentName = null
            mUpdateStudentCode = null
            mUpdateStudentIndex = -1
        }
    }

    override fun onUpdateStudentNameFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
    }

    override fun onDeleteStudentSuccess() {
        showToast("学生删除成功")
        if (mUpdateStudentIndex != -1) {
            // notifyItemRemoved lets the grid shift the later cells, and the label is recomputed,
            // e.g. 12 becomes 11.
            mList.removeAt(mUpdateStudentIndex)
            mAdapter?.notifyItemRemoved(mUpdateStudentIndex)
            findViewById<TextView>(R.id.tv_student_count).text = "已有" + mList.size + "名同学入驻本平台"
            mUpdateStudentIndex = -1
        }
    }

    override fun onDeleteStudentFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
    }

    override fun onDismissClassSuccess() {
        showToast("班级关系解绑成功")
        // The screen closes once the class is unbound.
        finishActivity(this@MyClassManagerActivity)
    }

    override fun onDismissClassFailed(errCode: String, errMsg: String) {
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
        // The presenter is detached only after the activity's own teardown.
        mPresenter.detachView()
    }
}
