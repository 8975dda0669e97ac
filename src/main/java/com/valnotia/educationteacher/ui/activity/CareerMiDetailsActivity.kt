/*
 * Shows a paged list of Rice rows with a running total, loaded through the presenter, which reads
 * the page to fetch back through getPage. mPage is the shared state: a refresh sets it to 1,
 * reaching the list end advances it, a success on page 1 clears the rows and a failure steps it
 * back. The presenter is attached at construction, so it has its view before onCreate issues the
 * first request.
 */
package com.valnotia.educationteacher.ui.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.mvp.contract.CareerMiDetailsActivityContract
import com.valnotia.educationteacher.mvp.model.bean.RiceListResponse
import com.valnotia.educationteacher.mvp.model.bean.RiceListResponse.Rice
import com.valnotia.educationteacher.mvp.presenter.CareerMiDetailsActivityPresenter
import com.valnotia.educationteacher.ui.activity.adapter.CareerMiDetailsAdapter
import com.valnotia.educationteacher.utils.StatusBarUtils
import com.valnotia.educationteacher.widget.recycleritemdecoration.RVDecoration

import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_career_mi_details.*

import java.util.ArrayList

class CareerMiDetailsActivity : BaseActivity(), CareerMiDetailsActivityContract.View {

    /**
     * Page number the presenter requests; it never drops below 1.
     */
    var mPage = 1

    override fun getPage(): Int {
        return mPage
    }

    private val mPresenter by lazy {
        CareerMiDetailsActivityPresenter()
    }

    /**
     * mAdapter wraps this same list, so rows changed here reach the screen once the adapter is
     * notified.
     */
    val mList: MutableList<Rice> = ArrayList()

    private val mAdapter by lazy {
        CareerMiDetailsAdapter(this, mList)
    }

    init {
        mPresenter.attachView(this)
    }

    override fun getActivity(): AppCompatActivity {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_career_mi_details)
        initView()
    }

    private fun initView() {
        StatusBarUtils.darkMode(this)
        StatusBarUtils.setPaddingSmart(this, toolbar)
        initTitle()
        initRecyclerView()
    }

    private fun initRecyclerView() {
        // The request goes out before the adapter is set; its result still lands in mList, which
        // the lazy mAdapter reads.
        mPresenter.getRiceList()
        rv_list.layoutManager = LinearLayoutManager(this)
        rv_list.addItemDecoration(RVDecoration(this))
        rv_list.adapter = mAdapter
        srl_layout.setOnRefreshListener {
            // Resetting the page here makes the next success clear the old rows instead of
            // appending to them.
            mPage = 1
            mPresenter.getRiceList()
        }
        rv_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val layoutManager = recyclerView!!.layoutManager as LinearLayoutManager
                // 当前RecyclerView的所有子项个数
                val totalItemCount = recyclerView.adapter!!.itemCount
                // 屏幕中最后一个可见子项的position
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                // 当前屏幕所看到的子项个数
                val visibleItemCount = recyclerView.childCount
                // Loads more only once scrolling stops with the final row on screen, not on every
                // scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == totalItemCount - 1) {
                    // A size that is a multiple of 20 counts as a full last page: 40 rows loads
                    // page 3, while 35 rows means no more pages.
                    if (visibleItemCount > 0
                            && mList.size % 20 == 0) {
                        mPage++
                        Logger.e("上拉加载...")
                        runOnUiThread {
                            mPresenter.getRiceList()
                        }
                    }
                }
            }
        })

    }

    private fun initTitle() {
        toolbar.setNavigationOnClickListener { finishActivity(this) }
        tv_header_title.text = getString(R.string.string_title_my_mi)
    }

    override fun onGetRiceListSuccess(response: RiceListResponse) {
        srl_layout.isRefreshing = false
        // An empty or missing page leaves both the rows and the total as they were.
        if (response.riceList == null || response.riceList!!.isEmpty()) {
            return
        }
        tv_mi_count_all.text = response.riceTotal
        // Page 1 (the first load or a refresh) replaces the rows.
        if (mPage == 1) mList.clear()
        mList.addAll(response.riceList!!)
        // Every row is rebound: page 1 replaced the rows, and a page can land on the empty row.
        mAdapter.notifyDataSetChanged()
    }

    override fun onGetRiceListFailed(errCode: String, errMsg: String) {
        srl_layout.isRefreshing = false
        // Stepping back means the next scroll to the end asks for the same page again; page 1
        // stays at 1.
        if (mPage > 1) mPage--
        showToast(errMsg)
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun hideLoading() {
        hideLoadingDialog()
    }

}
