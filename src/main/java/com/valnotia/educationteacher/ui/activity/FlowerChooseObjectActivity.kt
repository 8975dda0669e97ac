/*
 * Shows the students of one class as a checkable list and sends the chosen ones to
 * FlowerSendActivity as a Serializable list under the "data" extra. On every resume it first loads
 * the class list if no class with a non-empty code is known, takes the first class, then searches
 * that class's students. The activity and its adapter share one list, mList, whose isChoose flags
 * hold the selection. The "all" checkbox and the count label are kept in step from both the
 * checkbox handler and onCBClick.
 */
package com.valnotia.educationteacher.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.CheckBox
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.mvp.contract.FlowerChooseObjectActivityContract
import com.valnotia.educationteacher.mvp.model.bean.ClassListResponse
import com.valnotia.educationteacher.mvp.model.bean.FlowerStudentResponse
import com.valnotia.educationteacher.mvp.presenter.FlowerChooseObjectActivityPresenter
import com.valnotia.educationteacher.ui.activity.adapter.FlowerChooseObjectAdapter
import com.valnotia.educationteacher.ui.activity.adapter.OnChooseListener
import com.valnotia.educationteacher.utils.StatusBarUtils
import com.valnotia.educationteacher.widget.recycleritemdecoration.RVDecoration
import kotlinx.android.synthetic.main.activity_flower_choose_object.*
import java.io.Serializable

class FlowerChooseObjectActivity : BaseActivity(), FlowerChooseObjectActivityContract.View,
    OnChooseListener {

    /**
     * The adapter receives this same list instance, so rows change only by mutating it in place
     * and then notifying the adapter.
     */
    private val mList = ArrayList<FlowerStudentResponse.Student>()

    private val mPresenter by lazy { FlowerChooseObjectActivityPresenter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flower_choose_object)
        initView()
        initRecyclerView()
    }

    init {
        mPresenter.attachView(this)
    }

    /**
     * Passes this activity as both the context and the OnChooseListener. It is first built in
     * initRecyclerView, after setContentView.
     */
    private val mAdapter by lazy { FlowerChooseObjectAdapter(this, mList, this) }

    private fun initRecyclerView() {
        rv_list.layoutManager = LinearLayoutManager(this)
        rv_list.addItemDecoration(RVDecoration(this))
        rv_list.adapter = mAdapter
    }

    private fun initView() {
        StatusBarUtils.darkMode(this)
        StatusBarUtils.setPaddingSmart(this, toolbar)
        initTitle()
        tv_choose_count.text = "已选0人"
    }

    private fun initTitle() {
        tv_header_title.text = getString(R.string.string_choose_send_object)
        tv_right_do.visibility = View.VISIBLE
        tv_right_do.text = getString(R.string.string_title_next)
        toolbar.setNavigationOnClickListener {
            finishActivity(this)
        }
        tv_right_do.setOnClickListener {
            if (mList.none { it.isChoose }) {
                showToast("请至少选择一名同学")
                return@setOnClickListener
            }
            // filter builds a new list of only the ticked students, in list order. For example,
            // ticking rows 0 and 2 of 5 sends exactly those two.
            val data = mList.filter {
                it.isChoose
            }.toMutableList()
            startActivity(Intent(this@FlowerChooseObjectActivity, FlowerSendActivity::class.java).apply {
                putExtra("data", data as Serializable)
            })
        }
        // Select or deselect every student to match the "all" checkbox
        cb_all.setOnClickListener {
            // A CheckBox has already toggled by the time its click listener runs, so isChecked
            // here is the new state.
            if ((it as CheckBox).isChecked) {
                for (i in 0 until mList.size) {
                    // Only rows whose flag actually changes are notified.
                    if (!mList[i].isChoose) {
                        mList[i].isChoose = true
                        mAdapter.notifyItemChanged(i)
                    }
                }
            } else {
                for (i in 0 until mList.size) {
                    if (mList[i].isChoose) {
                        mList[i].isChoose = false
                        mAdapter.notifyItemChanged(i)
                    }
                }
            }
            tv_choose_count.text = "已选${mList.filter { it.isChoose }.size}人"
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * A plain row tap sends just that one student, whether or not it is ticked.
     */
    override fun onItemClick(position: Int) {
        val data = mutableListOf(mList[position])
        startActivity(Intent(this, FlowerSendActivity::class.java).apply {
            putExtra("data", data as Serializable)
        })
    }

    override fun onCBClick(position: Int) {
        // The "all" box is ticked only when every student is ticked. For example, 3 of 4 ticked
        // leaves it unticked and shows a count of 3. An empty list compares 0 == 0 and ticks it.
        cb_all.isChecked = mList.filter {
            it.isChoose
        }.size == mList.size
        tv_choose_count.text = "已选${mList.filter { it.isChoose }.size}人"
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the return from FlowerSendActivity. A successful
        // search then clears all ticks through onSearchStudentSuccess.
        if (mClassInfo == null || mClassInfo!!.classCode.isEmpty()) {
            mPresenter.getClassList()
        } else {
            mPresenter.searchStudent()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun getActivity(): AppCompatActivity {
        return this
    }

    /**
     * Set only by a successful class-list load. It stays null until then, so getClassCode returns
     * null.
     */
    private var mClassInfo: ClassListResponse.ClassInfo? = null
    override fun onGetClassListSuccess(response: ClassListResponse) {
        // A null or empty class list leaves mClassInfo null and starts no search, so the next
        // resume asks for the class list again.
        response.classList?.let {
            if (it.isNotEmpty()) {
                mClassInfo = it.get(0)
                tv_class_name.text = mClassInfo!!.className
                mPresenter.searchStudent()
            }
        }
    }

    override fun onGetClassListFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
    }

    override fun getClassCode(): String? {
        return mClassInfo?.classCode
    }

    override fun onSearchStudentSuccess(response: FlowerStudentResponse) {
        // Replaces the whole list; a response with no class leaves it empty, and only the first
        // class's students are shown. The new rows are unticked, so the choice starts over.
        mList.clear()
        response.classList.firstOrNull()?.also {
            mList.addAll(it.studentList)
        }
        mAdapter.notifyDataSetChanged()
        cb_all.isChecked = false
        tv_choose_count.text = "已选0人"
    }

    override fun onSearchStudentFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun hideLoading() {
        hideLoadingDialog()
    }
}
