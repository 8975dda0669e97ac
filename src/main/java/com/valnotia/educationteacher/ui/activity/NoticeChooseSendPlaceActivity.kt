/*
 * Lets the user pick which classes a notice goes to, from a list of ClassListResponse.ClassInfo
 * passed in under the "data" extra, and hands that same list back as the result. The items'
 * isChoose flags are the shared state: the adapter toggles them per row, the select-all box sets
 * or clears them all, and each side re-syncs the other after a change. Confirming needs at least
 * one chosen class and returns RESULT_OK with the list under "data".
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
import android.widget.CheckBox
import android.widget.TextView

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.mvp.model.bean.ClassListResponse
import com.valnotia.educationteacher.ui.activity.adapter.NoticeChooseClassAdapter
import com.valnotia.educationteacher.ui.listener.OnClickListener
import com.valnotia.educationteacher.utils.StatusBarUtils

import java.io.Serializable

class NoticeChooseSendPlaceActivity : BaseActivity() {

    override fun getActivity(): AppCompatActivity = this

    /**
     * Holds the caller's list. Its isChoose flags are edited in place and the same objects are
     * returned, so classes that arrive already chosen show as checked.
     */
    private var mClassList: MutableList<ClassListResponse.ClassInfo>? = null

    private var mAdapter: NoticeChooseClassAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_notice_choose_send_place)

        initIntent()

        initView()

        initEvent()
    }

    /**
     * The select-all box starts checked only when every class is already chosen. For example, with
     * 3 of 3 chosen it starts checked, and with 2 of 3 it starts unchecked.
     */
    private fun initIntent() {
        mClassList = intent.getSerializableExtra("data") as MutableList<ClassListResponse.ClassInfo>
        if (mClassList == null || mClassList!!.isEmpty()) {
            showToast("班级信息错误")

            finishActivity(this)
        } else {
            findViewById<CheckBox>(R.id.cb_all).isChecked = mClassList!!.filter { it.isChoose } .size == mClassList!!.size
        }
    }

    private fun initView() {
        StatusBarUtils.darkMode(this)
        StatusBarUtils.setPaddingSmart(this, findViewById<Toolbar>(R.id.toolbar))
        initTitle()

        initRecyclerView()
    }

    private fun initRecyclerView() {
        // After a row is toggled, the listener recounts the chosen items so the select-all box
        // follows the rows. Going from 2 to 3 of 3 chosen checks it, and dropping back to 2
        // unchecks it.
        mAdapter = NoticeChooseClassAdapter(this, mClassList!!, object : OnClickListener {
            override fun onClick(position: Int) {
                if (mClassList != null) {
                    findViewById<CheckBox>(R.id.cb_all).isChecked = mClassList!!.filter { it.isChoose } .size == mClassList!!.size
                }
            }
        })
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
    }


    private fun initEvent() {
        // By the time a CheckBox click listener runs, the box has already flipped, so isChecked is
        // the new state. Only rows whose flag actually changes are notified, which avoids
        // redrawing the whole list.
        findViewById<CheckBox>(R.id.cb_all).setOnClickListener {
            if (findViewById<CheckBox>(R.id.cb_all).isChecked) {
                if (mClassList != null) {
                    mClassList!!.forEachIndexed { index, classInfo ->
                        if (!classInfo.isChoose) {
                            classInfo.isChoose = true
                            mAdapter?.notifyItemChanged(index)
                        }
                    }
                }
            } else {
                if (mClassList != null) {
                    mClassList!!.forEachIndexed { index, classInfo ->
                        if (classInfo.isChoose) {
                            classInfo.isChoose = false
                            mAdapter?.notifyItemChanged(index)
                        }
                    }
                }
            }
        }
    }

    private fun initTitle() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finishActivity(this)
        }
        findViewById<TextView>(R.id.tv_header_title).text = getString(R.string.string_title_choose_class)
        findViewById<TextView>(R.id.tv_right_do).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right_do).text = getString(R.string.string_title_ok)
        findViewById<TextView>(R.id.tv_right_do).setOnClickListener {
            // If nothing is chosen, the screen stays open. Otherwise the whole list, chosen and
            // unchosen, goes back, and the caller reads isChoose on each item.
            if (!mClassList!!.any { it.isChoose }) {
                showToast("请选择发布的班级")

                return@setOnClickListener
            }
            val intent = Intent()
            intent.putExtra(
                "data",
                mClassList!! as Serializable
            )
            setResult(Activity.RESULT_OK, intent)
            finishActivity(this)
        }
    }
}
