/*
 * Lists the teacher's classes, grouped by subject, in a RecyclerView backed by mList, and opens
 * the create or manage screens from it. MyClassActivityPresenter fetches the data on every
 * onResume and on pull-to-refresh. It reports back through getMyClassInfoSuccess or
 * getMyClassInfoFailed, which stop the refresh spinner and then update the list or show the error.
 * The view is attached to the presenter at construction and detached in onDestroy. Both click
 * handlers derive the extras they pass on from mList as last loaded.
 */
package com.valnotia.educationteacher.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.LinearLayout
import android.widget.TextView

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.expandfun.init
import com.valnotia.educationteacher.mvp.contract.MyClassActivityContract
import com.valnotia.educationteacher.mvp.model.bean.MyClassInfoResponse
import com.valnotia.educationteacher.mvp.presenter.MyClassActivityPresenter
import com.valnotia.educationteacher.ui.activity.adapter.MyClassActivityAdapter
import com.valnotia.educationteacher.ui.activity.adapter.OnItemClickListener
import com.valnotia.educationteacher.utils.StatusBarUtils
import com.valnotia.educationteacher.widget.recycleritemdecoration.RVDecoration

/**
 * @describe 我的班级
 */
class MyClassActivity : BaseActivity(), MyClassActivityContract.View {

    /**
     * Created lazily on first use, which is the init block below.
     */
    private val mPresenter: MyClassActivityPresenter by lazy { MyClassActivityPresenter() }

    /**
     * The same list object is shared with the adapter, so updates change its contents in place and
     * never replace the reference.
     */
    private var mList: MutableList<MyClassInfoResponse.SubjectList> = mutableListOf()// RecyclerView 数据源
    private var mAdapter: MyClassActivityAdapter? = null

    /**
     * Runs when the activity object is constructed, before onCreate, so the presenter already
     * holds this view when onResume first fetches.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun getActivity(): AppCompatActivity = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_class)
        initView()
        initRecyclerView()
        initEvent()
    }

    //点击创建班级
    private fun initEvent() {
        findViewById<LinearLayout>(R.id.ll_create_class).setOnClickListener {
            val intent = Intent(this@MyClassActivity, MyClassCreateActivity::class.java)
            var flag = "0"
            // isHead becomes "1" if any class in any subject has isHead "1", otherwise "0". The
            // break leaves only the inner loop, but later subjects cannot reset the flag.
            if (!mList.isNullOrEmpty()) {
                for (entity: MyClassInfoResponse.SubjectList in mList)
                    for (bean: MyClassInfoResponse.SubjectList.MyClassInfo in entity.classList) {
                        if (bean.isHead == "1") flag = "1"
                        if (flag == "1") break
                    }
            }
            intent.putExtra("isHead", flag)
            this@MyClassActivity.startActivity(intent)
        }
    }

    private fun initView() {
        StatusBarUtils.darkMode(this)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        StatusBarUtils.setPaddingSmart(this, toolbar)
        initTitle()
    }

    private fun initTitle() {
        val tvTitle = findViewById<TextView>(R.id.tv_header_title)
        tvTitle.text = getString(R.string.string_title_my_class)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            this@MyClassActivity.finishActivity(this@MyClassActivity)
        }
    }

    private fun initRecyclerView() {
        this.run {
            findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(RVDecoration(this))

            // The adapter receives mList itself, so refilling mList and calling
            // notifyDataSetChanged is enough to redraw.
            mAdapter = MyClassActivityAdapter(this, mList)
            mAdapter?.also { adapter ->
                adapter.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(item: Any) {
                        val intent = Intent(this@MyClassActivity, MyClassManagerActivity::class.java)
                        // The item must be a MyClassInfo; any other type throws ClassCastException.
                        intent.putExtra("classInfo", item as MyClassInfoResponse.SubjectList.MyClassInfo)
                        // classCount carries the Boolean from isSingleClass, not a number.
                        intent.putExtra("classCount", isSingleClass())
                        this@MyClassActivity.startActivity(intent)
                    }
                })
            }

            findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter

            //设置下拉刷新
            findViewById<SwipeRefreshLayout>(R.id.srl_layout).init {
                // The same fetch as in onResume; either result callback clears the refresh state.
                mPresenter.getMyClassInfo()
            }
        }
    }

    /**
     * 是否是一个班级
     */
    private fun isSingleClass(): Boolean {
        // Returns true when every class across all subjects has the same classCode as the first
        // one met, and also when there are no classes. Codes A and A in one subject plus A in
        // another give true; A followed by B stops at B and gives false.
        var firstClassCode = ""
        var flag = true
        val size = mList.size
        for (idx in 0..size - 1) {
            val list = mList[idx].classList
            if (flag) {
                for (i in 0..list.size - 1) {
                    if (firstClassCode == "") {
                        firstClassCode = list[i].classCode
                    } else if (firstClassCode != list[i].classCode) {
                        flag = false
                        break
                    }
                }
            } else break
        }
        return flag
    }

    override fun onResume() {
        super.onResume()
        // Refetches each time the screen comes back, so a class created or changed on a screen
        // opened from here shows up on return.
        mPresenter.getMyClassInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in the init block.
        mPresenter.detachView()
    }

    /**
     * 获取成功
     */
    override fun getMyClassInfoSuccess(myClass: List<MyClassInfoResponse.SubjectList>?) {
        // Cleared in both callbacks, so the spinner stops however the fetch ends.
        findViewById<SwipeRefreshLayout>(R.id.srl_layout).isRefreshing = false
        myClass?.also {
            // An empty result empties a listed screen too (the teacher has no class any more); a
            // null result keeps the current list.
            if (it.isNotEmpty() || mList.isNotEmpty()) {
                mList.clear()
                mList.addAll(it)
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * 获取失败
     */
    override fun getMyClassInfoFailed(errCode: String, errMsg: String) {
        findViewById<SwipeRefreshLayout>(R.id.srl_layout).isRefreshing = false
        // The list is left unchanged on failure.
        showToast(errMsg)
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun hideLoading() {
        hideLoadingDialog()
    }

}
