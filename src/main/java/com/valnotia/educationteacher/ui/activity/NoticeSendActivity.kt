/*
 * Screen where a teacher writes a notice title and body, picks target classes and sends it through
 * the presenter. On creation it asks the presenter for the teacher's classes, and the success
 * callback stores them in mClassList, marks each one chosen and shows their names. A picker screen
 * gets a copy of that list and returns the edited choices. When sending, the presenter reads the
 * title, the content and the joined class codes back through the View getters.
 */
package com.valnotia.educationteacher.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.constant.ConstantGlobal
import com.valnotia.educationteacher.mvp.contract.NoticeSendActivityContract
import com.valnotia.educationteacher.mvp.model.bean.ClassListResponse
import com.valnotia.educationteacher.mvp.presenter.NoticeSendActivityPresenter
import com.valnotia.educationteacher.utils.StatusBarUtils
import kotlinx.android.synthetic.main.activity_notice_send.*
import java.io.Serializable

/**
 * 发送通知
 *
 */
class NoticeSendActivity : BaseActivity(), NoticeSendActivityContract.View {
    /**
     * Lazy, but first touched in the init block, so the presenter is built when the activity
     * object is constructed.
     */
    private val mPresenter by lazy { NoticeSendActivityPresenter() }
    /**
     * Shared state for the label, the picker round trip and getNoticeClassCode; it stays empty
     * until the class list request succeeds.
     */
    private var mClassList: MutableList<ClassListResponse.ClassInfo> = mutableListOf()

    init {
        // Attaching here, before onCreate, means the view is already attached when onCreate calls
        // getTeacherClassList.
        mPresenter.attachView(this)
    }

    override fun getActivity(): AppCompatActivity {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notice_send)
        initView()
        initEvent()
        mPresenter.getTeacherClassList()
    }

    private fun initEvent() {
        ll_choose_send_place.setOnClickListener {
            // The picker opens only after classes have loaded; otherwise a toast tells the teacher
            // there are no classes.
            if (mClassList.isNotEmpty()){
                // A separate list object is put in the Intent, so the picker edits that copy
                // rather than mClassList.
                val list: MutableList<ClassListResponse.ClassInfo> = mutableListOf()
                list.addAll(mClassList)

                val intent = Intent(this, NoticeChooseSendPlaceActivity::class.java)
                // The key "data" must match the key read in onActivityResult.
                intent.putExtra("data", list as Serializable)
                startActivityForResult(intent, ConstantGlobal.REQUEST_CODE)
            }else{
                showToast("您还没有班级")
            }
        }
    }

    private fun initView() {
        StatusBarUtils.darkMode(this)
        StatusBarUtils.setPaddingSmart(this, toolbar)
        initTitle()
    }

    private fun initTitle() {
        tv_header_title.text = getString(R.string.string_title_send_message)
        tv_right_do.visibility = View.VISIBLE
        tv_right_do.text = getString(R.string.string_title_send)
        toolbar.setNavigationOnClickListener { finishActivity(this) }
        tv_right_do.setOnClickListener { mPresenter.sendNotice() }
    }

    private fun initClassInfo() {
        repeat(6) { position->
            mClassList.add(ClassListResponse.ClassInfo("CLASS_CODE$position","二年级${3+position}班","0",true))
        }
        resetClassInfo()
    }

    /**
     * Joins the names of chosen classes with commas and cuts the trailing comma, so chosen "A" and
     * "B" give "A,B".
     */
    private fun resetClassInfo(){
        if (mClassList.size > 0){
            val builder = StringBuilder()
            mClassList.forEach {
                if (it.isChoose){
                    builder.append(it.className)
                    builder.append(",")
                }
            }
            tv_notice_send_class.text = builder.substring(0, builder.length - 1).toString()
        }else{
            tv_notice_send_class.text = "暂无班级选择"
        }
    }

    override fun getNoticeTitle(): String ?{
        return et_notice_title.text.toString()
    }

    override fun getNoticeContent(): String ? {
        return et_notice_content.text.toString()
    }

    /**
     * Same joining over class codes: chosen codes C1 and C2 give "C1,C2", and no chosen class
     * gives null instead of an empty string.
     */
    override fun getNoticeClassCode(): String ? {
        val builder = StringBuilder()
        mClassList.forEach {
            if (it.isChoose){
                builder.append(it.classCode)
                builder.append(",")
            }
        }
        return if (builder.length == 0){
            null
        }else{
            builder.substring(0, builder.length - 1).toString()
        }
    }

    override fun onGetTeacherClassListSuccess(response: ClassListResponse) {
        // A null or empty classList leaves mClassList and the label unchanged; otherwise every
        // class is appended and preselected.
        response.classList?.let { list->
            if (list.isNotEmpty()){
                mClassList.addAll(list)
                mClassList.forEach {
                    it.isChoose = true
                }
                resetClassInfo()
            }
        }
    }

    override fun onGetTeacherClassListFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
    }

    override fun onSendNoticeSuccess() {
        showToast("消息发送成功")
        // The screen closes only after the send succeeds; on failure it stays open so the teacher
        // can retry.
        finishActivity(this)
    }

    override fun onSendNoticeFailed(errCode: String, errMsg: String) {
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
        // Ends the pairing made in init.
        mPresenter.detachView()
        closeKeyBord(et_notice_content,this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores cancelled results and results for other request codes.
        if (resultCode == RESULT_OK && requestCode == ConstantGlobal.REQUEST_CODE){
            if (data != null){
                val list = data.getSerializableExtra("data") as MutableList<ClassListResponse.ClassInfo>
                // The returned list replaces the current one only when it has the same number of
                // entries; a result of any other size is dropped.
                if (mClassList.size == list.size){
                    mClassList.clear()
                    mClassList.addAll(list)
                    runOnUiThread {
                        resetClassInfo()
                    }
                }
            }
        }
    }
}
