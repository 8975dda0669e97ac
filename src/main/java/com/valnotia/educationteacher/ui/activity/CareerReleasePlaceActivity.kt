/*
 * Lets the teacher choose which classes something is released to, and returns that choice to the
 * caller. A list of ClassInfo may arrive under the "data" extra and becomes mList. The adapter
 * shows mList and edits it in place through each item's isChoose flag, and the presenter's class
 * list later tops it up. Two radio buttons act as select-all and select-none, and each adapter
 * click works out again which button, if any, is checked. The confirm button sends the chosen
 * classes back under "data" with RESULT_OK.
 */
package com.valnotia.educationteacher.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.mvp.contract.CareerReleasePlaceActivityContract
import com.valnotia.educationteacher.mvp.model.bean.ClassListResponse
import com.valnotia.educationteacher.mvp.presenter.CareerReleasePlaceActivityPresenter
import com.valnotia.educationteacher.ui.activity.adapter.CareerReleasePlaceAdapter
import com.valnotia.educationteacher.ui.listener.OnClickListener
import com.valnotia.educationteacher.utils.StatusBarUtils
import com.orhanobut.logger.Logger

import java.io.Serializable

class CareerReleasePlaceActivity : BaseActivity(), CareerReleasePlaceActivityContract.View {

    private val mPresenter by lazy { CareerReleasePlaceActivityPresenter() }

    /**
     * Runs at construction, so the lazy presenter is created and bound to this view before
     * onCreate asks it for the class list.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun getActivity(): AppCompatActivity = this

    private var mList: MutableList<ClassListResponse.ClassInfo>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_caree_release_place)
        initIntent()
        initView()
        initEvent()
        mPresenter.getClassList()
    }

    private fun initIntent() {
        val data = intent.getSerializableExtra("data")

        if (data != null) {
            // Unchecked cast: the caller must put a list of ClassInfo under "data", or this step
            // fails with a ClassCastException. Without the extra, mList stays null and every later
            // step that uses it is skipped.
            mList = data as MutableList<ClassListResponse.ClassInfo>
        }
    }

    private lateinit var mAdapter: CareerReleasePlaceAdapter

    private fun initView() {
        //初始化状态栏
        StatusBarUtils.darkMode(this)
        StatusBarUtils.setPaddingSmart(this, findViewById<Toolbar>(R.id.toolbar))
        initTitle()
        initRecyclerView()
    }

    private fun initTitle() {
        findViewById<TextView>(R.id.tv_header_title).text = getString(R.string.string_title_choose_send_place)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finishActivity(this) }

        findViewById<TextView>(R.id.tv_right_do).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right_do).text = getString(R.string.string_title_ok)

        findViewById<TextView>(R.id.tv_right_do).setOnClickListener {
            val resultList = mutableListOf<ClassListResponse.ClassInfo>()
            // Gives an empty list when there is no mList or the select-none button is checked.
            // Otherwise it gives only the flagged classes, so three classes with two chosen return
            // two.
            if (!(mList == null || findViewById<RadioButton>(R.id.rb_private_own).isChecked)) {
                resultList.addAll(mList!!.filter { it.isChoose })
            }
            val intent = Intent().apply {
                putExtra("data", resultList as Serializable)
            }
            setResult(Activity.RESULT_OK, intent)
            finishActivity(this)
        }
    }

    private fun initRecyclerView() {
        // Without an mList the adapter gets its own empty list, which neither the radio buttons
        // nor the presenter's result ever fill.
        mAdapter = CareerReleasePlaceAdapter(this, mList ?: mutableListOf<ClassListResponse.ClassInfo>(), object : OnClickListener {
            override fun onClick(position: Int) {
                mList?.let { list ->
                    val count = list.count { it.isChoose }
                    // Maps the chosen count to the radio buttons: none chosen checks select-none,
                    // all chosen checks select-all, and anything in between clears both. For an
                    // empty list the count and the size are both 0, and the first branch wins.
                    when (count) {
                        0 -> {
                            findViewById<RadioButton>(R.id.rb_public_all_class).isChecked = false
                            findViewById<RadioButton>(R.id.rb_private_own).isChecked = true
                        }
                        list.size -> {
                            Logger.e("班级全选")
                            findViewById<RadioButton>(R.id.rb_public_all_class).isChecked = true
                            findViewById<RadioButton>(R.id.rb_private_own).isChecked = false
                        }
                        else -> {
                            findViewById<RadioButton>(R.id.rb_public_all_class).isChecked = false
                            findViewById<RadioButton>(R.id.rb_private_own).isChecked = false
                        }
                    }
                }
            }
        })
        findViewById<RecyclerView>(R.id.rv_list).apply {
            layoutManager = LinearLayoutManager(this@CareerReleasePlaceActivity)
            adapter = mAdapter
        }
    }

    private fun initEvent() {
        findViewById<RadioButton>(R.id.rb_public_all_class).setOnClickListener {
            mList?.let {
                // Marks every class and redraws the whole range so each row shows its new state;
                // the select-none handler below does the reverse.
                it.forEach { info -> info.isChoose = true }
                mAdapter.notifyItemRangeChanged(0, it.size)
            }
            Logger.e("触发点击事件")
        }

        findViewById<RadioButton>(R.id.rb_private_own).setOnClickListener {
            mList?.let {
                it.forEach { info -> info.isChoose = false }
                mAdapter.notifyItemRangeChanged(0, it.size)
            }
        }
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun hideLoading() {
        hideLoadingDialog()
    }

    override fun onGetClassListSuccess(response: ClassListResponse) {
        // The teacher's classes missing from the list passed in (an earlier trip kept only the
        // chosen ones, or none for a private post) are added back unchosen.
        mList?.let { list ->
            list.addAll(response.classList.filter { info -> list.none { it.classCode == info.classCode } })
            // A full refresh is used here because the number of appended rows is not kept.
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onGetClassListFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
    }
}
