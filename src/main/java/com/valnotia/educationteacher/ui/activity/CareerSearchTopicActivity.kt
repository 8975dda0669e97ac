/*
 * Searches topics by name one page at a time and hands the tapped topic back to the caller. The
 * presenter runs each search and reads its parameters back through getPage, getSearchType and
 * getLikeTopicName, so mPage must be set before searchTopic is called. A search starts on create,
 * runs again from page 1 on the tv_clear tap, and fetches the next page when the list scrolls to
 * its end. Results land in mList, which the adapter shows. Tapping a row returns that TopicInfo
 * under "data" with RESULT_OK.
 */
package com.valnotia.educationteacher.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.EditText
import android.widget.TextView

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.mvp.contract.CareerSearchTopicActivityContract
import com.valnotia.educationteacher.mvp.model.bean.SearchTopicResponse
import com.valnotia.educationteacher.mvp.presenter.CareerSearchTopicActivityPresenter
import com.valnotia.educationteacher.ui.activity.adapter.CareerSearchAdapter
import com.valnotia.educationteacher.ui.listener.OnClickListener
import com.valnotia.educationteacher.utils.StatusBarUtils
import com.valnotia.educationteacher.utils.ViewUtils
import com.valnotia.educationteacher.widget.recycleritemdecoration.RVDecoration

class CareerSearchTopicActivity : BaseActivity(), CareerSearchTopicActivityContract.View {

    override fun getActivity(): AppCompatActivity = this

    private val mPresenter by lazy { CareerSearchTopicActivityPresenter() }

    /**
     * Runs at construction, so the presenter is attached before onCreate starts the first search;
     * onDestroy detaches it.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_career_search_topic)
        initView()
        initEvent()
        mPresenter.searchTopic()
    }

    private fun initEvent() {
        // Searches again with the current text, from the first page.
        findViewById<TextView>(R.id.tv_clear).setOnClickListener {
            mPage = 1
            mPresenter.searchTopic()
        }
    }

    private fun initView() {
        //初始化状态栏
        StatusBarUtils.darkMode(this)
        StatusBarUtils.setPaddingSmart(this, findViewById<Toolbar>(R.id.toolbar))
        initTitle()
        initRecyclerView()
    }

    private fun initTitle() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finishActivity(this) }
        findViewById<TextView>(R.id.tv_header_title).text = getString(R.string.string_title_add_topic).substring(1)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finishActivity(this) }
    }

    private val mList = mutableListOf<SearchTopicResponse.TopicInfo>()

    private fun initRecyclerView() {
        ViewUtils.onLoadMore(findViewById<RecyclerView>(R.id.rv_list), object : ViewUtils.Companion.OnLoadListener {
            override fun loadMore() {
                // Asks for another page only when the list holds a non-zero multiple of 20 items.
                // With 40 items mPage goes from 2 to 3, while 35 or 0 items fetch nothing.
                if (!(mList.size % 20 == 0 && mList.size != 0)) return
                mPage++
                mPresenter.searchTopic()
            }
        })
        findViewById<RecyclerView>(R.id.rv_list).apply {
            layoutManager = LinearLayoutManager(this@CareerSearchTopicActivity)
            RVDecoration(this@CareerSearchTopicActivity).let {
                addItemDecoration(it)
            }
        }
        mAdapter = CareerSearchAdapter(this, mList, object : OnClickListener {
            override fun onClick(position: Int) {
                val intent = Intent()
                // The position indexes mList directly, so this relies on the adapter showing mList
                // in the same order.
                intent.putExtra("data", mList[position])
                setResult(Activity.RESULT_OK, intent)
                finishActivity(this@CareerSearchTopicActivity)
            }
        })
        findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
    }

    private var mAdapter: CareerSearchAdapter? = null

    private var mSearchType: String = "-1"

    private var mPage = 1

    override fun getPage(): String = mPage.toString()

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

    /**
     * 获取搜索类型
     * */
    override fun getSearchType(): String {
        // The first call answers "1" and switches the stored type to "0", so every later call
        // answers "0". Whichever search reads the type first is the only one that gets "1".
        if (mSearchType == "-1") {
            mSearchType = "0"
            return "1"
        }
        return mSearchType
    }

    /**
     * 获取模糊搜索条件
     * */
    override fun getLikeTopicName(): String? {
        return findViewById<EditText>(R.id.et_search).text.toString()
    }

    override fun onSearchTopicSuccess(response: SearchTopicResponse) {
        // Page 1 replaces the list and later pages append to it. An empty first page therefore
        // leaves the list empty, while an empty later page keeps what was already there.
        if (mPage == 1) mList.clear()
        if (response.topicList.isNotEmpty()) {
            mList.addAll(response.topicList)
        }

        mAdapter?.notifyDataSetChanged()
    }

    override fun onSearchTopicFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
    }
}
