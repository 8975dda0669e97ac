/*
 * Screen where a teacher sends either a star or a suggestion, with a comment, to the students
 * passed in the intent. onCreate reads the student list, builds the title and two tabs, and
 * onResume fills the labels and a suggested comment through initUI. The sendStar flag, set by the
 * selected tab, chooses the comment cache, labels, hint and send type. Comments come from the
 * local caches or, when a cache is empty, from a presenter request whose callbacks fill that cache
 * and the edit box. The commit button hands off to the presenter, and the getters here supply the
 * typed text, the send type and the student codes.
 */
package com.valnotia.educationteacher.ui.activity

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.app.AppCompatActivity
import android.text.SpannableStringBuilder
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.expandfun.reflex
import com.valnotia.educationteacher.mvp.contract.FlowerSendActivityContract
import com.valnotia.educationteacher.mvp.model.bean.CommentListResponse
import com.valnotia.educationteacher.mvp.model.bean.FlowerStudentResponse
import com.valnotia.educationteacher.mvp.presenter.FlowerSendActivityPresenter
import com.valnotia.educationteacher.utils.SpannedUtils
import com.valnotia.educationteacher.utils.StatusBarUtils
import kotlinx.android.synthetic.main.activity_flower_send.*
import java.util.Random

class FlowerSendActivity : BaseActivity(), FlowerSendActivityContract.View {
    /**
     * Returns the edit box text; it can be empty but is never null here despite the nullable type.
     */
    override fun getAssessContent(): String? {
        return et_career_content.text.toString()
    }

    private lateinit var mList: MutableList<FlowerStudentResponse.Student>
    private val mPresenter by lazy { FlowerSendActivityPresenter() }
    /**
     * True while the first tab is selected; it chooses the cache, labels, hint and send type.
     */
    private var sendStar = true
    /**
     * Per-tab caches filled by the comment-list callbacks; once non-empty, later requests for
     * another comment pick from them without a new request.
     */
    private val mCommentListStar = mutableListOf<CommentListResponse.Comment>()
    private val mCommentListSuggest = mutableListOf<CommentListResponse.Comment>()

    init {
        // Attached in the initializer, before onCreate, so the presenter already holds the view
        // when any listener fires.
        mPresenter.attachView(this)
    }

    override fun getActivity(): AppCompatActivity = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flower_send)
        initIntent()
        initView()
        initEvent()
    }

    private fun initEvent() {
        // 更多评语
        tv_change_other_evaluate.setOnClickListener {
            changeOtherEvaluate()
        }
        // 提交
        btn_commit.setOnClickListener {
            mPresenter.batchAssess()
        }
    }

    /**
     * With three cached comments, Random().nextInt(3) yields 0 to 2. With an empty cache, a
     * request is made instead and the box is filled later by the callback.
     */
    private fun changeOtherEvaluate() {
        if (sendStar) {
            // 如果小星星评语列表为空，在调用接口
            if (mCommentListStar.isEmpty()) {
                mPresenter.commentList()
            } else et_career_content.setText(mCommentListStar[Random().nextInt(mCommentListStar.size)].comment)
        } else {
            if (mCommentListSuggest.isEmpty()) {
                mPresenter.commentList()
            } else et_career_content.setText(mCommentListSuggest[Random().nextInt(mCommentListSuggest.size)].comment)
        }
        // The hint is reset to the fixed message for the current tab whichever branch ran.
        et_career_content.hint = if (sendStar) COMMENT_ARRAY[0] else COMMENT_ARRAY[1]
    }

    private fun initIntent() {
        // 初始化发送列表
        mList = intent.getSerializableExtra("data") as MutableList<FlowerStudentResponse.Student>
        // 如果没选择学生
        if (mList.isEmpty()) {
            showToast("学生选择错误")
            finishActivity(this)
            return
        }
    }

    private fun initView() {
        // 状态栏字体黑色
        StatusBarUtils.darkMode(this)
        // 设置toolbar padding
        StatusBarUtils.setPaddingSmart(this, toolbar)
        // 设置标题
        initTitle()
        // 初始化tab
        initTab()
    }

    private fun initTab() {
        val list = mutableListOf("小星星", "发建议")
        for (s in list) {
            tl_tabs.addTab(tl_tabs.newTab().setText(s))
        }
        tl_tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Position 0 means stars; any other position, or a null tab, means suggestions.
                sendStar = tab?.position == 0
                initUI()
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })
        tl_tabs.reflex(50)
    }

    /**
     * Built once in onCreate while sendStar is still true, so switching tabs does not change the
     * title.
     */
    private fun initTitle() {
        val sb = SpannableStringBuilder("为")
        // With more than two students only the first two names are shown, followed by "等"; with
        // two or fewer every name is shown in blue.
        if (mList.size > 2) {
            mList.slice(0..1).apply {
                for (student in this) {
                    sb.append(" ")
                    SpannedUtils.appendBlackStr(sb, student.studentName)
                    sb.append(" ")
                }
            }
            sb.append("等")
        } else for (student in mList) {
            SpannedUtils.appendBlueStr(sb, student.studentName)
        }

        sb.append(if (sendStar) "小星星" else "发建议")
        tv_header_title.text = sb
        toolbar.setNavigationOnClickListener { finishActivity(this) }
    }

    private fun initUI() {
        // 设置发送对象
        val sb = SpannableStringBuilder().apply {
            SpannedUtils.appendBlackStr(this, "为")
            // 如果大于两个学生
            if (mList.size > 2) {
                // With five students this gives "为", the first two names, then "等5人" and the send
                // wording.
                for (student in mList.slice(0..1)) {
                    append(" ")
                    SpannedUtils.appendBlueStr(this, student.studentName)
                    append(" ")
                }
                append("等").append(mList.size.toString()).append("人")
            } else for (student in mList) {
                SpannedUtils.appendBlueStr(this, student.studentName)
            }
            SpannedUtils.appendBlackStr(this, "发送")
            SpannedUtils.appendBlackStr(this, if (sendStar) "发小星星" else "发建议")
        }
        tv_send_object.text = sb
        //设置提交按钮
        btn_commit.text = "${getString(R.string.string_title_send)}${if (sendStar) "小星星" else "建议"}"
        // 初始换更多评语
        changeOtherEvaluate()
    }

    override fun onResume() {
        super.onResume()
        // Builds the labels and the suggested comment on the first resume; later resumes keep
        // what the teacher typed, and refill only an emptied box.
        if (et_career_content.length() == 0) initUI()
    }

    override fun onDestroy() {
        super.onDestroy()
        closeKeyBord(et_career_content, this)
        mPresenter.detachView()
    }

    override fun onGetCommentListSuccess(response: CommentListResponse) {
        // A null list leaves the caches and the box untouched. sendStar is read when the response
        // arrives, so a tab switch while waiting stores the result in the new tab's cache.
        response.commentList?.also { commentList ->
            if (commentList.isNotEmpty()) {
                // 使用本地缓存列表
                if (sendStar) {
                    mCommentListStar.clear()
                    mCommentListStar.addAll(commentList)
                } else {
                    mCommentListSuggest.clear()
                    mCommentListSuggest.addAll(commentList)
                }
            } else {
                // 以防列表为空，手动添加一条数据
                val s = if (sendStar) COMMENT_ARRAY[0] else COMMENT_ARRAY[1]
                if (sendStar) {
                    mCommentListStar.add(CommentListResponse.Comment(s))
                } else {
                    mCommentListSuggest.add(CommentListResponse.Comment(s))
                }
            }
            // 设置评语
            if (sendStar) {
                // The first cached comment is used here, not a random one.
                et_career_content.setText(mCommentListStar[0].comment)
            } else {
                et_career_content.setText(mCommentListSuggest[0].comment)
            }
        }
    }

    override fun onGetCommentListFailed(errCode: String, errMsg: String) {
        // 以防本地数据为空重新填充数据
        val s = if (sendStar) COMMENT_ARRAY[0] else COMMENT_ARRAY[1]
        if (sendStar) {
            mCommentListStar.add(CommentListResponse.Comment(s))
        } else {
            mCommentListSuggest.add(CommentListResponse.Comment(s))
        }
        et_career_content.setText(s)
    }

    /**
     * "0" stands for a star, "1" for a suggestion.
     */
    override fun getSendType(): String = if (sendStar) "0" else "1"

    override fun getStudentCode(): List<String> {
        // Codes follow the order of the selected students.
        val codeList = mutableListOf<String>()
        for (student in mList) {
            codeList.add(student.studentCode)
        }
        return codeList
    }

    override fun onAssessSuccess() {
        showToast("评价成功")
        finishActivity(this)
    }

    override fun onAssessFailed(errCode: String, errMsg: String) {
        // The screen stays open, so the teacher can commit again.
        showToast(errMsg)
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun hideLoading() {
        hideLoadingDialog()
    }

    companion object {
        /**
         * Index 0 is the star fallback and hint; index 1 is the suggestion fallback and hint.
         */
        val COMMENT_ARRAY = arrayOf("表现不错，奖励小星星", "表现有待提高，继续努力")
    }
}
