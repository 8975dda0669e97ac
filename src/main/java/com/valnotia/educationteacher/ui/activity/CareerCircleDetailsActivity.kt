/*
 * Shows one career-circle post named by the "messageId" intent extra, and lets the user praise it,
 * comment on it, reply to other people's comments, and report or delete it. The activity is the
 * View side of an MVP pair. The presenter reads its inputs back through the getters here (message
 * id, reply text, reply target id, praise and self flags) and answers through the paired success
 * and failure callbacks. The loaded MessageInfoResponse is cached in mResponse, which both those
 * getters and the heart display read. The intent must be read before getMessageInfo runs, and the
 * reply fields must be set before replyComment or replyMessage is called.
 */
package com.valnotia.educationteacher.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.SpannableStringBuilder
import android.view.KeyEvent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.dialog.CircleCommentCommitListener
import com.valnotia.educationteacher.dialog.CircleCommentDialog
import com.valnotia.educationteacher.dialog.DoOtherDialog
import com.valnotia.educationteacher.dialog.PhotoDialogClickListener
import com.valnotia.educationteacher.expandfun.loadRoundImage
import com.valnotia.educationteacher.mvp.contract.CareerCircleDetailsActivityContract
import com.valnotia.educationteacher.mvp.model.bean.MessageInfoResponse
import com.valnotia.educationteacher.mvp.model.bean.PageInfoResponse
import com.valnotia.educationteacher.mvp.model.bean.PraiseMessageResponse
import com.valnotia.educationteacher.mvp.model.bean.ReplyMessageResponse
import com.valnotia.educationteacher.mvp.presenter.CareerCircleDetailsActivityPresenter
import com.valnotia.educationteacher.ui.listener.ClickListener
import com.valnotia.educationteacher.ui.listener.OnClickListener
import com.valnotia.educationteacher.utils.CareerUtils
import com.valnotia.educationteacher.utils.SpannedUtils
import com.valnotia.educationteacher.utils.StatusBarUtils
import com.valnotia.educationteacher.widget.imagewatcher.GlideSimpleLoader
import com.valnotia.educationteacher.widget.imagewatcher.ImageWatcherHelper
import com.valnotia.educationteacher.widget.imagewatcher.NineGridView
import com.valnotia.educationteacher.widget.imagewatcher.NineImageAdapter
import com.valnotia.educationteacher.widget.imagewatcher.TextMovementMethod
import com.valnotia.educationteacher.widget.imagewatcher.VerticalCommentWidget
import com.orhanobut.logger.Logger

class CareerCircleDetailsActivity : BaseActivity(), CareerCircleDetailsActivityContract.View {
    private val mPresenter by lazy {
        CareerCircleDetailsActivityPresenter()
    }

    private val mRequestOptions by lazy {
        RequestOptions().centerCrop()
    }

    private val mDrawableTransitionOptions by lazy {
        DrawableTransitionOptions.withCrossFade()
    }
    /**
     * Null when the launching intent has no "messageId" extra; it reaches the presenter unchanged
     * through getMessageId.
     */
    private var mMessageId: String? = null

    /**
     * Touching the lazy presenter here attaches the view while the activity is being built, before
     * onCreate sends any request; onDestroy detaches it.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun getActivity(): AppCompatActivity {
        return this@CareerCircleDetailsActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_career_circle_details)
        // initIntent must come before getMessageInfo, because the presenter reads the id back
        // through getMessageId.
        initIntent()
        initView()
        initEvent()
        initImageWatcher()
        mPresenter.getMessageInfo()

    }

    private fun initEvent() {
        findViewById<ImageView>(R.id.iv_heart).setOnClickListener {
            mPresenter.praiseMessage()
        }
        findViewById<ImageView>(R.id.iv_comment).setOnClickListener {
            showCommentDialog()
        }
    }


    private fun initIntent() {
        mMessageId = intent.getStringExtra("messageId")
    }

    private fun initView() {
        StatusBarUtils.darkMode(this)
        StatusBarUtils.setPaddingSmart(this, findViewById(R.id.toolbar))
        initTitle()
    }

    private fun initTitle() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finishActivity(this) }
        findViewById<TextView>(R.id.tv_header_title).text = getString(R.string.string_title_career_details)
    }

    private var iwHelper: ImageWatcherHelper? = null

    private fun initImageWatcher() {
        iwHelper = ImageWatcherHelper.with(this, GlideSimpleLoader())
    }


    /**
     * Fills every post view from a freshly loaded response. The image URLs are copied into imgList
     * once, so the grid adapter and the full-screen viewer share one list and a clicked position
     * indexes both.
     */
    private fun resetUI(response: MessageInfoResponse) {
        findViewById<TextView>(R.id.tv_circle_type).text = CareerUtils.getCareerType(response.growType)
        val imgList = ArrayList<String>()
        response.contentImagList.forEach { imgList.add(it.url) }

        findViewById<NineGridView>(R.id.ngv_picture).adapter = NineImageAdapter(this, mRequestOptions, mDrawableTransitionOptions, imgList)
        findViewById<NineGridView>(R.id.ngv_picture).setOnImageClickListener { position, _ -> iwHelper?.showString(imgList, position) }

        findViewById<ImageView>(R.id.iv_user_header).loadRoundImage(this, response.headPortrait)
        findViewById<TextView>(R.id.tv_user_name).text = response.postName

        // Topic spans are built only when topics exist. Tapping one opens
        // CareerTopicDetailsActivity with the tapped value's toString under "topic". The movement
        // method is what lets the spans receive clicks.
        if (response.topicList.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_circle_content).movementMethod = TextMovementMethod.getInstance()
            findViewById<TextView>(R.id.tv_circle_content).text = SpannedUtils.setContentWithTopic(response.content, response.topicList, object : ClickListener {
                override fun onClick(any: Any) {
                    val intent = Intent(this@CareerCircleDetailsActivity, CareerTopicDetailsActivity::class.java)
                    intent.putExtra("topic", any.toString())
                    startActivity(intent)
                }
            })
        } else {
            findViewById<TextView>(R.id.tv_circle_content).text = response.content
        }
        findViewById<TextView>(R.id.tv_circle_time).text = response.postTime

        setHeartText(response.heartList)

        setCommentData(response.replyList)

        // The more-actions button is wired only here, after data arrives, so showDoOtherDialog
        // always works from a loaded mResponse.
        findViewById<ImageView>(R.id.iv_other_do).setOnClickListener { showDoOtherDialog() }
    }

    private fun setHeartText(heartList: List<MessageInfoResponse.HeartInfo>) {
        // The selected state comes from the cached mResponse, not from heartList, so callers must
        // update mResponse first. Before the message loads, the icon stays unselected.
        findViewById<ImageView>(R.id.iv_heart).isSelected = (mResponse?.isParise == "1")
        val sbHeart = SpannableStringBuilder()
        val length = heartList.size
        // A separator goes only between names, so three hearts give "A、B、C". Each name is a
        // clickable span that toasts that name.
        for (index in 0 until length) {
            SpannedUtils.appendClickableSpan(sbHeart, heartList[index].heartName, object : ClickListener {
                override fun onClick(any: Any) {
                    showToast(any.toString())
                }
            })
            if (index < length - 1) {
                sbHeart.append("、")
            }
        }
        // Above 30 names, a count suffix follows the full list: 31 hearts list all 31 and then "
        // 等31人". At 30 or fewer, nothing is added.
        if (length > 30) {
            SpannedUtils.appendBlueGreyStr(sbHeart, " 等$length" + "人")
        }
        findViewById<TextView>(R.id.tv_heart).text = sbHeart
        findViewById<TextView>(R.id.tv_heart).movementMethod = TextMovementMethod.getInstance()
    }

    private fun setCommentData(replyList: List<PageInfoResponse.MessageInfo.ReplyInfo>) {
        // Only a reply whose isSelfReply is "0" opens the reply dialog, so tapping the user's own
        // reply does nothing. The position indexes the same replyList passed in.
        findViewById<VerticalCommentWidget>(R.id.vc_comment).addComments(replyList, 0, object : OnClickListener {
            override fun onClick(position: Int) {
                val replyInfo = replyList[position]
                if (replyInfo.isSelfReply == "0") {
                    showCallCommentDialog(replyInfo.postId, replyInfo.postName)
                }
            }
        })
    }


    /**
     * Replies to one comment. The comment's postId is stored as mReCommentId and the typed text as
     * mReContent before replyComment runs, because the presenter reads both through getters.
     */
    private fun showCallCommentDialog(commentId: String, postName: String) {
        val dialog = CircleCommentDialog.newInstance("回复$postName：")
        dialog.setListener(object : CircleCommentCommitListener {
            override fun onCommentCommit(content: String) {
                dialog.dismiss()
                mReCommentId = commentId
                mReContent = content
                mPresenter.replyComment()
            }
        })
        dialog.show(supportFragmentManager)
    }

    private fun showCommentDialog() {
        // Comments on the post itself. Only mReContent is set; mReCommentId keeps its current
        // value, which onReplySuccess resets to null.
        val dialog = CircleCommentDialog.newInstance("请输入评论")
        dialog.setListener(object : CircleCommentCommitListener {
            override fun onCommentCommit(content: String) {
                dialog.dismiss()
                mReContent = content
                mPresenter.replyMessage()
            }
        })
        dialog.show(supportFragmentManager)
    }

    private fun showDoOtherDialog() {
        // The label depends on getIsSelf: "0" (another user's post) gives the report label, and
        // any other value gives the delete label. In both cases onOpenAlbum calls reportMessage.
        val dialog = DoOtherDialog.newInstance(if (getIsSelf() == "0") "举报" else "删除")
        dialog.setPhotoOpenListener(object : PhotoDialogClickListener {
            override fun onOpenAlbum() {
                dialog.dismiss()
                mPresenter.reportMessage()
            }

            override fun onCamera() {

            }

            override fun onCancel() {
                dialog.dismiss()
            }
        })
        dialog.show(supportFragmentManager)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun getIsSelf(): String {
        // Returns "0" before the message loads, so the post is treated as another user's.
        return if (mResponse == null) "0" else mResponse!!.isSelf
    }

    override fun getMessageId(): String? = mMessageId

    /**
     * Returns "0" (not praised) until the message has loaded.
     */
    override fun getIsPraise(): String = if (mResponse == null) "0" else mResponse!!.isParise

    override fun onReportMessageSuccess() {
        // The toast repeats the isSelf choice made for the dialog label, and then the screen
        // closes.
        showToast((if (getIsSelf() == "0") "举报" else "删除") + "成功")
        finishActivity(this)
    }

    override fun onReportMessageFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
    }

    private var mResponse: MessageInfoResponse? = null

    override fun onGetMessageSuccess(response: MessageInfoResponse) {
        // The response is cached before resetUI, so setHeartText and the getters can read it.
        mResponse = response
        Logger.e(mResponse.toString())
        resetUI(response)
    }

    override fun onGetMessageFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
    }

    override fun onPraiseMessageSuccess(response: PraiseMessageResponse) {
        // Flips the cached flag locally instead of reloading: "0" becomes "1" and any other value
        // becomes "0". This must run before setHeartText, which sets the heart icon from the flag;
        // the name list comes from the praise response.
        mResponse?.isParise = if (mResponse?.isParise == "0") "1" else "0"
        setHeartText(response.heartList)
    }

    override fun onPraiseMessageFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
    }

    private var mReContent: String? = null
    private var mReCommentId: String? = null

    override fun getReplyContent(): String? {
        return mReContent
    }

    override fun getReplyCommentId(): String? {
        return mReCommentId
    }

    override fun onReplySuccess(response: ReplyMessageResponse) {
        // Clearing the reply target means a later post-level comment, which never sets it, is sent
        // with a null id. The comment list is rebuilt from the returned replyList.
        mReCommentId = null
        setCommentData(response.replyList)
        closeKeyBord(EditText(this), this)
    }

    override fun onReplyFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun hideLoading() {
        hideLoadingDialog()
    }

    //region 图片查看

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key goes to the image viewer first. If handleBackPressed returns true, the key
        // is consumed and the activity stays open. iwHelper is assigned in onCreate, before any
        // key can arrive.
        if (keyCode == KeyEvent.KEYCODE_BACK && iwHelper!!.handleBackPressed()) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    //endregion
}
