/*
 * Shows a teacher's homework as a paged list with pull-to-refresh and load-more. The presenter is
 * attached in the constructor, reads the page number through getPage, and reports back through
 * onSearchTeacherTaskSuccess or onSearchTeacherTaskFailed. mPage is reset to 1 on every resume and
 * refresh, and raised by load-more. The list is shared with the adapter, and iwHelper is shared
 * between the adapter and the back-key handling.
 */
package com.valnotia.educationteacher.ui.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.View

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.constant.ConstantGlobal
import com.valnotia.educationteacher.expandfun.init
import com.valnotia.educationteacher.mvp.contract.HomeworkListActivityContract
import com.valnotia.educationteacher.mvp.model.bean.TeacherHomeworkResponse
import com.valnotia.educationteacher.mvp.presenter.HomeworkListActivityPresenter
import com.valnotia.educationteacher.ui.activity.adapter.HomeWorkListAdapter
import com.valnotia.educationteacher.utils.StatusBarUtils
import com.valnotia.educationteacher.utils.ViewUtils
import com.valnotia.educationteacher.widget.imagewatcher.GlideSimpleLoader
import com.valnotia.educationteacher.widget.imagewatcher.ImageWatcherHelper
import com.valnotia.educationteacher.widget.recycleritemdecoration.RVDecoration

import kotlinx.android.synthetic.main.activity_homework_list.*

class HomeworkListActivity : BaseActivity(), HomeworkListActivityContract.View {

    // Passed to the adapter for viewing images, and asked first when the back key is pressed.
    private val iwHelper by lazy {
        ImageWatcherHelper.with(this, GlideSimpleLoader())
    }

    // The adapter holds this same list, so each change to it here is followed by a notify call.
    private val mHomeworkList = mutableListOf<TeacherHomeworkResponse.Homework>()
    private val mAdapter by lazy {
        HomeWorkListAdapter(this, mHomeworkList, iwHelper)
    }

    // The page number, counted from 1, that the presenter requests through getPage.
    private var mPage: Int = 1

    override fun getPage(): Int = mPage

    // On page 1 the list is replaced; on later pages new items are appended. Example: 20 shown and
    // 20 received gives notifyItemRangeInserted(20, 20).
    override fun onSearchTeacherTaskSuccess(response: TeacherHomeworkResponse) {
        srl_layout.isRefreshing = false
        if (mPage == 1) {
            mHomeworkList.clear()
            mAdapter.notifyDataSetChanged()
        }
        val list = response.taskList
        if (list.isNotEmpty()) {
            mHomeworkList.addAll(list)
            mAdapter.notifyItemRangeInserted(mHomeworkList.size - list.size, list.size)
        }
    }

    // A failure on page 1 empties the list, while a failure on a later page keeps the items
    // already shown.
    override fun onSearchTeacherTaskFailed(errCode: String, errMsg: String) {
        srl_layout.isRefreshing = false
        if (mPage == 1) {
            mHomeworkList.clear()
            mAdapter.notifyDataSetChanged()
        }
        showToast(errMsg)
    }

    private val mPresenter by lazy {
        HomeworkListActivityPresenter()
    }

    // Runs in the constructor, so the view is attached before onCreate; onDestroy detaches it.
    init {
        mPresenter.attachView(this)
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun hideLoading() {
        hideLoadingDialog()
    }

    override fun getActivity(): AppCompatActivity = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_homework_list)
        initView()
        initRecyclerView()
    }

    private fun initRecyclerView() {
        // Pull-to-refresh starts again from the first page.
        srl_layout.init {
            mPage = 1
            mPresenter.searchTeacherTask()
        }

        rv_list.layoutManager = LinearLayoutManager(this)

        rv_list.adapter = mAdapter

        rv_list.addItemDecoration(RVDecoration(this))

        ViewUtils.onLoadMore(rv_list, object : ViewUtils.Companion.OnLoadListener {
            override fun loadMore() {
                // Only request more when the list holds whole pages of 20 items
                val totalItem = mHomeworkList.size
                // If PAGE_SIZE were 20, 40 items would request page 3, while 35 items mean the
                // last page arrived short, so nothing more is fetched.
                if (totalItem == 0 || totalItem % ConstantGlobal.PAGE_SIZE != 0) {
                    return
                }
                mPage++
                mPresenter.searchTeacherTask()
            }
        })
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
        tv_header_title.text = getString(R.string.string_title_homework)
        tv_right_do.text = "发布作业"
        tv_right_do.visibility = View.VISIBLE
        tv_right_do.setOnClickListener {
            startActivity(HomeworkSendActivity::class.java)
        }
    }

    // Runs on first display and on every return, such as after HomeworkSendActivity closes, so
    // page 1 is reloaded each time.
    override fun onResume() {
        super.onResume()
        mPage = 1
        mPresenter.searchTeacherTask()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    // Back first closes the image viewer if it handles the press; only otherwise does normal back
    // handling run.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (iwHelper.handleBackPressed()) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

}
