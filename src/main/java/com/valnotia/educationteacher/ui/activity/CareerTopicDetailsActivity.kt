/*
 * Shows one topic's header and a paged list of its messages, and lets the user open, comment on,
 * reply to, like or remove a message. The activity is the presenter's view: before each request it
 * stores the chosen row and ids in fields, then the presenter reads them back through the contract
 * getters and answers through the matching success or failed callback. Every reply, report and
 * praise callback ends in initId(), which clears that shared state for the next action. Paging
 * state (mPage) is bumped on load-more, reset on refresh and stepped back when a page fails.
 */
package com.valnotia.educationteacher.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.dialog.CircleCommentCommitListener
import com.valnotia.educationteacher.dialog.CircleCommentDialog
import com.valnotia.educationteacher.dialog.DoOtherDialog
import com.valnotia.educationteacher.dialog.PhotoDialogClickListener
import com.valnotia.educationteacher.expandfun.init
import com.valnotia.educationteacher.expandfun.loadImage
import com.valnotia.educationteacher.mvp.contract.CareerTopicDetailsActivityContract
import com.valnotia.educationteacher.mvp.model.bean.PageInfoResponse
import com.valnotia.educationteacher.mvp.model.bean.PraiseMessageResponse
import com.valnotia.educationteacher.mvp.model.bean.ReplyMessageResponse
import com.valnotia.educationteacher.mvp.model.bean.TopicPageInfoResponse
import com.valnotia.educationteacher.mvp.presenter.CareerTopicDetailsActivityPresenter
import com.valnotia.educationteacher.ui.activity.adapter.CircleClickListener
import com.valnotia.educationteacher.ui.fragment.adapter.HomeFriendCircleAdapter
import com.valnotia.educationteacher.utils.StatusBarUtils
import com.valnotia.educationteacher.utils.ViewUtils
import com.valnotia.educationteacher.widget.imagewatcher.GlideSimpleLoader
import com.valnotia.educationteacher.widget.imagewatcher.ImageWatcherHelper

import kotlinx.android.synthetic.main.activity_career_topic_details.*

class CareerTopicDetailsActivity : BaseActivity(), CareerTopicDetailsActivityContract.View {

    // One-based page number, sent as text by getPage(); refresh sets it to 1 and load-more raises
    // it.
    private var mPage = 1
    // Built on first use and handed to the adapter for viewing message images.
    private val iwHelper: ImageWatcherHelper by lazy {
        ImageWatcherHelper.with(this, GlideSimpleLoader())
    }

    private var mAdapter: HomeFriendCircleAdapter? = null
    private var mDoPosition = -1 //操作的消息position
    private var mIsDeleteMessage = false
    private var mMessagePageTotal = 0

    // Pending comment text, message id and comment id, read through the getReply… getters while a
    // request runs and cleared by initId().
    private var mReContent: String? = null
    private var mReMessageId: String? = null
    private var mReCommentId: String? = null
    private var mTopicName: String? = null
    // The same list is passed to the adapter, so each change here is followed by a notify call.
    private var mMessageList :MutableList<PageInfoResponse.MessageInfo>  = ArrayList()

    private val mPresenter: CareerTopicDetailsActivityPresenter by lazy {
        CareerTopicDetailsActivityPresenter()
    }

    // Runs at construction, before onCreate, so the presenter already has its view when the first
    // request is made.
    init {
        mPresenter.attachView(this)
    }

    override fun getActivity(): AppCompatActivity {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_career_topic_details)
        // initIntent() must come before the request, since getTopicName() reads the stored topic;
        // initView() builds the adapter before results arrive.
        initIntent()
        initView()
        mPresenter.getTopicPageInfo()
    }

    private fun initView() {
        StatusBarUtils.darkMode(this)
        StatusBarUtils.setPaddingSmart(this, toolbar)
        initTitle()
        initSwipeRefreshLayout()
    }

    private fun initSwipeRefreshLayout() {
        // Pull-to-refresh is allowed only while the app bar is fully expanded (offset 0); during a
        // refresh the flag is left alone.
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            if (!srl_layout.isRefreshing) {
                srl_layout.isEnabled = verticalOffset == 0
            }
        })
        srl_layout.init {
            // Page 1 makes onGetTopicPageInfoSuccess clear the list and redraw the header.
            mPage = 1
            mPresenter.getTopicPageInfo()
        }

        mAdapter = HomeFriendCircleAdapter(this,iwHelper,mMessageList)
        rv_list.layoutManager = LinearLayoutManager(this)
        rv_list.adapter = mAdapter
        ViewUtils.onLoadMore(rv_list, object : ViewUtils.Companion.OnLoadListener {
            override fun loadMore() {
                // a full page holds 10 messages; only then can there be a next page
                if (mMessageList.isNotEmpty() && mMessageList.size % 10 == 0) {
                    // For example, with 20 messages shown and mPage at 2, this asks for page 3;
                    // with 25 shown nothing is requested.
                    mPage++
                    mPresenter.getTopicPageInfo()
                }
            }
        })
        mAdapter?.setOnCircleClickListener(object : CircleClickListener {
            // Row clicks and "all comments" clicks both open the same details screen with the
            // message id.
            override fun onItemClick(currentPosition: Int) {
                val messageInfo = mMessageList[currentPosition]
                val intent = Intent(this@CareerTopicDetailsActivity, CareerCircleDetailsActivity::class.java)
                intent.putExtra("messageId", messageInfo.messageId)
                startActivity(intent)
            }

            override fun onOpenDialog(currentPosition: Int) {
                showDoOtherDialog(currentPosition)
            }

            override fun onClickAllCommentList(currentPosition: Int) {
                val messageInfo = mMessageList[currentPosition]
                val intent = Intent(this@CareerTopicDetailsActivity, CareerCircleDetailsActivity::class.java)
                intent.putExtra("messageId", messageInfo.messageId)
                startActivity(intent)
            }

            override fun sendComment(currentPosition: Int) {
                showCommentDialog(currentPosition)
            }

            override fun doFabulous(currentPosition: Int) {
                // Position and message id stay set until onPraiseMessage… calls initId();
                // getIsPraise() reads the row's current isParise meanwhile.
                mDoPosition = currentPosition
                mReMessageId = mMessageList[currentPosition].messageId
                mPresenter.praiseMessage()
            }

            override fun replyComment(currentPosition: Int, commentPosition: String, replayName: String) {
                // The commentPosition argument is parsed as an index into this message's replyList, so a
                // non-numeric value throws NumberFormatException. The reply dialog opens only when
                // that reply's isSelfReply is "0".
                val replyInfo = mMessageList[currentPosition].replyList[commentPosition.toInt()]
                if (replyInfo.isSelfReply == "0") {
                    showCallCommentDialog(currentPosition, replyInfo.postId, replayName)
                }
            }
        })
    }

    // Comment on the message itself: no comment id is stored, and replyMessage() is sent.
    private fun showCommentDialog(currentPosition: Int) {
        var circleCommentDialog = CircleCommentDialog.newInstance("请输入评论")
        circleCommentDialog?.setListener(object : CircleCommentCommitListener {
            override fun onCommentCommit(commentContent: String) {
                circleCommentDialog.dismiss()
                mDoPosition = currentPosition
                mReContent = commentContent
                mReMessageId = mMessageList[currentPosition].messageId
                //请求评论消息
                mPresenter.replyMessage()
            }
        })
        circleCommentDialog.show(supportFragmentManager)
    }

    // Reply to an existing comment: commentId is the reply's postId and is returned by
    // getReplyCommentId().
    private fun showCallCommentDialog(currentPosition: Int, commentId: String, replayName: String) {
        var circleCommentDialog = CircleCommentDialog.newInstance("回复$replayName：")
        circleCommentDialog?.setListener(object : CircleCommentCommitListener {
            override fun onCommentCommit(commentContent: String) {
                circleCommentDialog?.dismiss()
                mDoPosition = currentPosition
                mReCommentId = commentId
                mReContent = commentContent
                mReMessageId = mMessageList[currentPosition].messageId
                //请求评论消息
                mPresenter.replyComment()
            }
        })
        circleCommentDialog?.show(supportFragmentManager)
    }

    // The label depends on isSelf, but the confirm callback sends reportMessage() for either
    // label; state is stored only on confirm, so cancelling changes nothing.
    private fun showDoOtherDialog(currentPosition: Int) {
        val messageInfo = mMessageList[currentPosition]
        var doOtherDialog = DoOtherDialog.newInstance(if (messageInfo.isSelf == "0") "举报" else "删除")
        doOtherDialog.setPhotoOpenListener(object : PhotoDialogClickListener {
            override fun onOpenAlbum() {
                mDoPosition = currentPosition
                mReMessageId = mMessageList[mDoPosition].messageId
                doOtherDialog.dismiss()
                mPresenter.reportMessage()
            }

            override fun onCancel() {
                doOtherDialog.dismiss()
            }

            override fun onCamera() {

            }
        })
        doOtherDialog.show(supportFragmentManager)
    }

    private fun initIntent() {
        mTopicName = intent.getStringExtra("topic")
    }

    private fun initTitle() {
        toolbar.setNavigationOnClickListener { finishActivity(this@CareerTopicDetailsActivity) }
        tv_header_title.text = getString(R.string.string_title_topic_main)
    }

    // Text form of mPage, e.g. "1" on first load.
    override fun getPage(): String {
        return mPage.toString()
    }

    // Empty text when the intent carried no "topic" extra.
    override fun getTopicName(): String {
        return mTopicName ?: ""
    }

    override fun onGetTopicPageInfoSuccess(response: TopicPageInfoResponse) {
        // Only the first page resets the list and fills the header, falling back to "0"
        // participants, the intent's topic name and an empty image url.
        if (mPage == 1) {
            mMessageList.clear()
            mAdapter?.notifyDataSetChanged()
            mIsDeleteMessage = false
            tv_topic_participation.text = "参与人数：${response.attendTimes ?: "0"}"
            tv_topic_title.text = response.topicName ?: mTopicName
            iv_topic.loadImage(this, response.topicUrl ?: "")
        }
        mMessagePageTotal = response.messageTotalPage.toInt()
        val messageList = response.messageList
        if (messageList.isNotEmpty()) {
            mMessageList.addAll(messageList)
            // New rows start after the old ones: 10 shown plus 10 received gives size 20, so 10
            // items are inserted from index 10.
            mAdapter?.notifyItemRangeInserted(mMessageList.size - messageList.size, messageList.size)
        }
        srl_layout.isRefreshing = false
    }

    override fun onGetTopicPageInfoFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
        srl_layout.isRefreshing = false
        // The page bumped for a load-more that failed is asked for again next time.
        if (mPage > 1) mPage--
    }

    override fun getReplyContent(): String? {
        return mReContent
    }

    override fun getReplyMessageId(): String? {
        return mReMessageId
    }

    override fun getReplyCommentId(): String? {
        return mReCommentId
    }

    override fun onReplySuccess(response: ReplyMessageResponse) {
        // The row keeps at most three replies from the response: with five returned, indices 0 to
        // 2 are shown, while replyNumber holds the full count.
        if (mDoPosition != -1) {
            val messageInfo = mMessageList[mDoPosition]
            messageInfo.replyList.clear()
            val replyList = response.replyList
            if (replyList.size > 3) {
                messageInfo.replyList.addAll(replyList.subList(0, 3))
            } else {
                messageInfo.replyList.addAll(replyList)
            }
            messageInfo.replyNumber = response.replyNumber
            mAdapter?.notifyItemChanged(mDoPosition)
        }
        initId()
    }

    override fun onReplyFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
        initId()
    }

    // Besides returning the row's isSelf, this also stores that row's message id; with no row
    // chosen it returns "0".
    override fun getIsSelf(): String {
        return if (mDoPosition != -1) {
            mReMessageId = mMessageList[mDoPosition].messageId
            mMessageList[mDoPosition].isSelf
        } else {
            "0"
        }
    }

    // "-1" means no row is chosen; otherwise the row's current isParise.
    override fun getIsPraise(): String {
        return if (mDoPosition == -1) {
            "-1"
        } else mMessageList[mDoPosition].isParise
    }

    override fun onReportMessageSuccess() {
        mIsDeleteMessage = true
        // This runs before initId(), which resets mDoPosition to -1. The row removed is the one
        // chosen in the action dialog; every row is rebound, as the rows after it move up.
        mMessageList.removeAt(mDoPosition)
        mAdapter?.notifyDataSetChanged()
        initId()
    }

    override fun onReportMessageFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
        initId()
    }

    override fun onPraiseMessageSuccess(response: PraiseMessageResponse) {
        if (mDoPosition != -1) {
            val messageInfo = mMessageList[mDoPosition]
            // The like count is the size of the returned heart list; isParise flips "0" to "1" and
            // any other value to "0".
            messageInfo.heartNumber = response.heartList.size.toString()
            messageInfo.isParise = if (messageInfo.isParise == "0") "1" else "0"
            mAdapter?.notifyItemChanged(mDoPosition)
        }
        initId()
    }

    override fun onPraiseMessageFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
        initId()
    }

    private fun initId() {
        // Clears the chosen row and ids so a later action cannot reuse stale values.
        mDoPosition = -1
        mReCommentId = null
        mReContent = null
        mReMessageId = null
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun hideLoading() {
        hideLoadingDialog()
    }

    // Detaches the view attached in init.
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
