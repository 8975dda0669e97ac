/*
 * Shows a paged list of notices in two tabs and lets the user open the send screen. The activity
 * only holds the paging and tab state. NoticeListActivityPresenter fetches the data, reads the
 * request parameters back through getNoticeType and getCurrentPage, and reports through
 * onGetNoticeListSuccess or onGetNoticeListFailed. Pull to refresh, switching tabs and returning
 * to the screen all reset to page 1, which makes the next success replace the list. Scrolling to
 * the end raises the page, so its results are appended.
 */
package com.valnotia.educationteacher.ui.activity

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.expandfun.init
import com.valnotia.educationteacher.expandfun.reflex
import com.valnotia.educationteacher.mvp.contract.NoticeListActivityContract
import com.valnotia.educationteacher.mvp.model.bean.NoticeResponse
import com.valnotia.educationteacher.mvp.presenter.NoticeListActivityPresenter
import com.valnotia.educationteacher.ui.activity.adapter.NoticeListAdapter
import com.valnotia.educationteacher.utils.StatusBarUtils
import com.valnotia.educationteacher.utils.ViewUtils
import com.valnotia.educationteacher.widget.recycleritemdecoration.RVDecoration

class NoticeListActivity : BaseActivity(), NoticeListActivityContract.View {

    override fun getActivity(): AppCompatActivity = this

    private val mPresenter by lazy { NoticeListActivityPresenter() }

    /**
     * Shared with NoticeListAdapter. It is cleared and refilled in place rather than replaced, so
     * the adapter keeps seeing the same list object.
     */
    private var mList = mutableListOf<NoticeResponse.NoticeBean>()

    private var mAdapter: NoticeListAdapter? = null

    /**
     * Position of the selected tab, sent as the notice type string, so the first tab requests "0"
     * and the second requests "1".
     */
    private var mCurrentIndex = 0

    /**
     * Page count from the last successful response. It caps load-more.
     */
    private var mTotalPage = 0

    /**
     * The presenter is attached in the constructor, before onCreate, so it already has this view
     * when the first getNoticeList call runs.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_notice_list)

        initView()

        mPresenter.getNoticeList()
    }

    private fun initView() {
        StatusBarUtils.darkMode(this)
        StatusBarUtils.setPaddingSmart(this, findViewById<Toolbar>(R.id.toolbar))
        initTitle()

        initTabLayout()

        initEvent()

        initRecyclerView()
    }

    private fun initTabLayout() {
        listOf("已收消息", "已发消息").forEach {
            findViewById<TabLayout>(R.id.tl_tabs).addTab(findViewById<TabLayout>(R.id.tl_tabs).newTab().setText(it))
        }

        findViewById<TabLayout>(R.id.tl_tabs).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                changeType(tab?.position ?: 0)
            }
        })

        findViewById<TabLayout>(R.id.tl_tabs).reflex(50)
    }

    private fun initRecyclerView() {
        mAdapter = NoticeListAdapter(this, mList)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(RVDecoration(this))
        findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
    }

    private var mPage = 1

    private fun initEvent() {
        findViewById<SwipeRefreshLayout>(R.id.srl_layout).init {
            mPage = 1
            mPresenter.getNoticeList()
        }
        ViewUtils.onLoadMore(findViewById<RecyclerView>(R.id.rv_list), object : ViewUtils.Companion.OnLoadListener {
            override fun loadMore() {
                // Load-more only asks for the next page while pages remain. With mTotalPage 3, the
                // page goes from 1 to 2 to 3, and further scrolls do nothing.
                if (mPage < mTotalPage) {
                    mPage += 1
                    mPresenter.getNoticeList()
                }
            }
        })
    }

    private fun changeType(index: Int) {
        // mCurrentIndex starts at 0 to match the first tab, so reselecting the current tab reloads
        // nothing.
        if (mCurrentIndex == index) {
            return
        }

        mCurrentIndex = index
        mPage = 1
        mPresenter.getNoticeList()
    }

    private fun initTitle() {
        findViewById<TextView>(R.id.tv_header_title).text = getString(R.string.string_title_message)
        findViewById<TextView>(R.id.tv_right_do).text = getString(R.string.string_title_send_message)
        findViewById<TextView>(R.id.tv_right_do).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right_do).setOnClickListener {
            startActivity(NoticeSendActivity::class.java)
        }

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finishActivity(this)
        }
    }

    override
    fun onResume() {
        super.onResume()

        // This runs on every return to the screen, e.g. after NoticeSendActivity closes. It
        // reloads the current tab from page 1, so a loaded page is not appended twice.
        mPage = 1
        mPresenter.getNoticeList()
    }


    override fun onDestroy() {
        super.onDestroy()
        mPage = 1
        mPresenter.detachView()
    }

    override fun onGetNoticeListSuccess(list: NoticeResponse) {
        findViewById<SwipeRefreshLayout>(R.id.srl_layout).isRefreshing = false
        // Page 1 replaces the list and later pages append to it. mTotalPage is refreshed on every
        // success, so load-more always sees the latest count.
        if (mPage == 1) {
            mList.clear()
        }
        mTotalPage = list.pageTotal
        if (list.noticeList.isNotEmpty()) {
            mList.addAll(list.noticeList)

        }
        mAdapter?.notifyDataSetChanged()
    }

    override fun onGetNoticeListFailed(errCode: String, errMsg: String) {
        findViewById<SwipeRefreshLayout>(R.id.srl_layout).isRefreshing = false

        // A failed first page empties the list, so notices from the other tab or an earlier load
        // don't stay on screen. A failed later page keeps what is already shown.
        if (mPage == 1) {
            mList.clear()
            mAdapter?.notifyDataSetChanged()
        }
        showToast(errMsg)
    }

    /**
     * Read by the presenter when it builds each request, together with getCurrentPage.
     */
    override fun getNoticeType() = "$mCurrentIndex"

    override fun getCurrentPage() = mPage

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun hideLoading() {
        hideLoadingDialog()
    }
}
