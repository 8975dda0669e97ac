/*
 * Lets the user pick one subject from a list passed in by the caller and returns the chosen
 * position as a result. The list and the current index arrive as intent extras, and the adapter
 * tracks the choice. The toolbar's right button sends the choice back with RESULT_OK.
 */
package com.valnotia.educationteacher.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.mvp.model.bean.TeacherSubjectResponse
import com.valnotia.educationteacher.ui.activity.adapter.HomeworkChooseSubjectAdapter
import com.valnotia.educationteacher.utils.StatusBarUtils

import kotlinx.android.synthetic.main.activity_homework_choose_subject.*

class HomeworkChooseSubjectActivity : BaseActivity()
{
    //recyclerview数据源
    private val mList = ArrayList<TeacherSubjectResponse.SubjectInfo>()
    //选中的科目index
    private var mSelectedIndex: Int = 0
    /**
     * 适配器
     */
    private val mAdapter: HomeworkChooseSubjectAdapter by lazy {
        // Lazy, so it is built in initRecyclerView after initIntent has read the index; accessing
        // it any earlier would fix the preselection at 0.
        HomeworkChooseSubjectAdapter(this, mList, mSelectedIndex)
    }

    override fun getActivity(): AppCompatActivity
    {
        return this@HomeworkChooseSubjectActivity
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_homework_choose_subject)
        initIntent()
        initView()
    }

    private fun initView()
    {
        StatusBarUtils.darkMode(this)
        StatusBarUtils.setPaddingSmart(this, toolbar)
        initTitle()
        initRecyclerView()
    }

    private fun initTitle()
    {
        toolbar.setNavigationOnClickListener {
            finishActivity(this)
        }
        tv_header_title.text = getString(R.string.string_title_choose_subject)
        tv_right_do.visibility = View.VISIBLE
        tv_right_do.text = getString(R.string.string_title_ok)
        tv_right_do.setOnClickListener{
            val intent = Intent()

            // An empty list returns 0 without asking the adapter. Otherwise the caller gets the
            // adapter's current choice under the same "index" key it sent.
            intent.putExtra("index", if (mList.isEmpty()) 0 else mAdapter.getChooseIndex())
            setResult(Activity.RESULT_OK, intent)
            finishActivity(this)
        }
    }

    /**
     * 获取数据
     */
    private fun initIntent()
    {
        // Defaults to 0 when the caller sends no index, so the first subject starts out selected.
        mSelectedIndex = intent.getIntExtra("index", 0)
        val list = intent.getSerializableExtra("data") as MutableList<TeacherSubjectResponse.SubjectInfo>
        if (!list.isEmpty())
            mList.addAll(list)
    }

    /**
     * 初始化列表
     */
    private fun initRecyclerView()
    {
        rv_list.layoutManager = LinearLayoutManager(this@HomeworkChooseSubjectActivity)
        rv_list.adapter = mAdapter
    }
}
