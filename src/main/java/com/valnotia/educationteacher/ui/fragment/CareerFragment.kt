/*
 * Shows a paged feed of messages with the user's name and avatar above it, and lets the user like,
 * comment on, report or delete entries and start a new post from photos. Data comes from
 * CareerFragmentPresenter, whose request methods take no arguments and instead read the page
 * number, message id, reply text and isSelf flag back through this fragment's View getters. Each
 * user action therefore first stores its target position and id in fields, then calls the
 * presenter. The matching success callback updates that row and clears the fields. Page 1 replaces
 * the list, and later pages are appended to it.
 */
package com.valnotia.educationteacher.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.application.App
import com.valnotia.educationteacher.base.BaseFragment
import com.valnotia.educationteacher.dialog.CircleCommentCommitListener
import com.valnotia.educationteacher.dialog.CircleCommentDialog
import com.valnotia.educationteacher.dialog.DoOtherDialog
import com.valnotia.educationteacher.dialog.PhotoChooseDialog
import com.valnotia.educationteacher.dialog.PhotoDialogClickListener
import com.valnotia.educationteacher.expandfun.init
import com.valnotia.educationteacher.expandfun.loadRoundImage
import com.valnotia.educationteacher.mvp.contract.CareerFragmentContract
import com.valnotia.educationteacher.mvp.model.bean.CareerMainResponse
import com.valnotia.educationteacher.mvp.model.bean.PageInfoResponse
import com.valnotia.educationteacher.mvp.model.bean.PraiseMessageResponse
import com.valnotia.educationteacher.mvp.model.bean.ReplyMessageResponse
import com.valnotia.educationteacher.mvp.presenter.CareerFragmentPresenter
import com.valnotia.educationteacher.ui.activity.CareerCircleDetailsActivity
import com.valnotia.educationteacher.ui.activity.CareerMiDetailsActivity
import com.valnotia.educationteacher.ui.activity.CareerSendCareerActivity
import com.valnotia.educationteacher.ui.activity.adapter.CircleClickListener
import com.valnotia.educationteacher.ui.fragment.adapter.CareerFriendCircleAdapter
import com.valnotia.educationteacher.utils.PictureUtils
import com.valnotia.educationteacher.utils.StatusBarUtils
import com.valnotia.educationteacher.utils.ViewUtils
import com.valnotia.educationteacher.widget.imagewatcher.ImageWatcherHelper
import com.valnotia.educationteacher.widget.recycleritemdecoration.RVDecoration
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig

import java.io.Serializable
import java.util.Locale

import pub.devrel.easypermissions.EasyPermissions

/**
 * Acts as the contract's View: besides receiving results, it supplies request parameters to the
 * presenter through getPage, getReplyContent, getReplyMessageId and getIsSelf.
 */
class CareerFragment : BaseFragment(), CareerFragmentContract.View {

    /**
     * Although lazy, the presenter is created during construction, because the init block touches
     * it.
     */
    private val mPresenter by lazy {
        CareerFragmentPresenter()
    }

    /*网络请求数据集合*/
    private val mMessageList = mutableListOf<PageInfoResponse.MessageInfo>()
    /**
     * Stays 0 until the first successful load, so the load-more check mPage < mPageTotal fails and
     * nothing is appended before then.
     */
    private var mPageTotal = 0

    /**
     * Set only when the host activity implements ImageWatcherHelper.Provider; initRecyclerView
     * dereferences it with !!, so any other host crashes there.
     */
    private var iwHelper: ImageWatcherHelper? = null
    private var mAdapter: CareerFriendCircleAdapter? = null
    /**
     * Reply text for the pending comment request; the presenter reads it through getReplyContent
     * and it is cleared after a reply or report result.
     */
    private var mReContent: String? = null
    /**
     * Id of the message the next presenter call acts on; set by the click handlers and by
     * getIsSelf, and cleared after each result.
     */
    private var mReMessageId: String? = null

    /*位置值*/
    private var mDoPosition: Int = -1

    //是否删除了朋友圈
    private var mIsDeleteMessage = false

    /**
     * One-based page number handed to the presenter as a string; reset to 1 by pull-to-refresh and
     * onResume.
     */
    private var mPage = 1

    companion object {
        /**
         * The title travels in the arguments bundle under "title" and is read back in initView.
         */
        fun getInstance(title: String): CareerFragment {
            val careerFragment = CareerFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            careerFragment.arguments = bundle
            return careerFragment
        }
    }

    init {
        // Attaching here binds the presenter before any view exists; it is detached in onDestroy,
        // not onDestroyView.
        mPresenter.attachView(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_career, container, false)


    /**
     * iwHelper must be taken from the activity before initRecyclerView, which passes it to the
     * adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity

        if (activity is ImageWatcherHelper.Provider)
            iwHelper = activity.iwHelper()

        initView()
        initEvent()

        initSwipeRefreshLayout()

        initRecyclerView()

        // onResume also loads page 1, so on first display page 1 is requested here and again on
        // resume.
        mPresenter.getCareerInfo()

    }

    private fun initSwipeRefreshLayout() {

        val swipeRefreshLayout = view!!.findViewById<SwipeRefreshLayout>(R.id.srl_layout)
        // Resetting mPage to 1 before the request makes onGetCareerInfoSuccess clear the list
        // instead of appending to it.
        swipeRefreshLayout.init {
            mPage = 1
            mPresenter.getCareerInfo()
        }
    }

    /**
     * 初始化列表控件
     */
    private fun initRecyclerView() {
        view!!.findViewById<RecyclerView>(R.id.rv_list).layoutManager =
            LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rv_list)
            .addItemDecoration(RVDecoration(requireContext()))
        mAdapter =
            CareerFriendCircleAdapter(requireContext(), iwHelper!!, mMessageList)
        view!!.findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
        // Every callback's position indexes mMessageList directly, so it must match the adapter's
        // current data.
        mAdapter?.setOnCircleClickListener(object : CircleClickListener {
            override fun onItemClick(position: Int) {
                val messageInfo = mMessageList[position]
                val intent = Intent(context, CareerCircleDetailsActivity::class.java)
                intent.putExtra(
                    "messageId",
                    messageInfo.messageId
                )
                startActivity(intent)
            }

            override fun onOpenDialog(position: Int) {

                showDoOtherDialog(position)

            }

            // The position is kept so onPraiseMessageSuccess can update the like count of the same
            // row.
            override fun doFabulous(position: Int) {
                mDoPosition = position
                mReMessageId = mMessageList[position].messageId
                mPresenter.praiseMessage()
            }

            override fun sendComment(position: Int) {
                showCommentDialog(position)
            }

            override fun replyComment(position: Int, commentPosition: String, replayName: String) {
            }

            override fun onClickAllCommentList(position: Int) {
                val messageInfo = mMessageList[position]
                val intent = Intent(context, CareerCircleDetailsActivity::class.java)
                intent.putExtra(
                    "messageId",
                    messageInfo.messageId
                )
                startActivity(intent)
            }

        })

        // Appending pages uses getTeacherGrowingPage rather than getCareerInfo, but both results
        // arrive through onGetCareerInfoSuccess, which appends whenever mPage is above 1.
        ViewUtils.onLoadMore(view!!.findViewById(R.id.rv_list), object : ViewUtils.Companion.OnLoadListener {
            override fun loadMore() {
                // More is requested while pages remain: with 3 pages, page 2 and 3 follow page 1.
                if (mPage < mPageTotal) {
                    // The page is incremented before the request, and onGetCareerInfoFailed
                    // decrements it, so a failed page is requested again on the next scroll.
                    mPage++
                    mPresenter.getTeacherGrowingPage()
                }
            }
        })
    }

    /**
     * 跳出选择图片的对话框
     */
    private fun showDialog() {
        val photoDialog = PhotoChooseDialog.newInstance()
        photoDialog.setPhotoOpenListener(object : PhotoDialogClickListener{


            override fun onCancel() {
                photoDialog.dismiss()
            }

            override fun onOpenAlbum() {
                photoDialog.dismiss()
                PictureUtils.getAlbumConfig(this@CareerFragment)
            }

            override fun onCamera() {
                photoDialog.dismiss()
                // Request code 0 is the value onPermissionsGranted checks before opening the
                // camera.
                if (!EasyPermissions.hasPermissions(requireContext(), Manifest.permission.CAMERA)) {
                    EasyPermissions.requestPermissions(
                        this@CareerFragment,
                        String.format(Locale.US, "%s应用需要以下权限，请允许", getString(R.string.app_name)),
                        0,
                        Manifest.permission.CAMERA
                    )
                } else
                    PictureUtils.openCamera(this@CareerFragment)
            }
        })
        photoDialog.show(fragmentManager!!)

    }

    /**
     * 初始化界面的视图
     */
    private fun initView() {
        activity?.let { StatusBarUtils.darkMode(it) }
        activity?.let {
            StatusBarUtils.setPaddingSmart(
                it,
                view!!.findViewById(R.id.toolbar)
            )
        }
        // Only a fragment created with arguments gets the white header title without padding and
        // with no navigation icon.
        arguments?.apply {
            view!!.findViewById<TextView>(R.id.tv_header_title).setTextColor(
                ContextCompat.getColor(
                    App.context,
                    R.color.color_white
                )
            )
            view!!.findViewById<TextView>(R.id.tv_header_title).text =
                getString("title")
            view!!.findViewById<TextView>(R.id.tv_header_title).setPadding(0, 0, 0, 0)
            view!!.findViewById<Toolbar>(R.id.toolbar).navigationIcon = null
        }

        // Pull-to-refresh is enabled only while the app bar is fully expanded (offset 0). The
        // enabled state is left alone during a running refresh so the spinner is not cut off.
        view!!.findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                if (!view!!.findViewById<SwipeRefreshLayout>(R.id.srl_layout).isRefreshing) {
                    view!!.findViewById<SwipeRefreshLayout>(R.id.srl_layout).isEnabled = verticalOffset == 0
                }
            })

    }

    /**
     * 初始化监听事件
     */
    private fun initEvent() {

        view!!.findViewById<FloatingActionButton>(R.id.fab_to_send_career)
            .setOnClickListener(
            object :View.OnClickListener{
                override fun onClick(v: View?) {
                    showDialog()
                }
            }
        )

        view!!.findViewById<LinearLayout>(R.id.ll_mi_count).setOnClickListener(
            object :View.OnClickListener{
                override fun onClick(v: View?) {
                    startActivity(CareerMiDetailsActivity::class.java)
                }
            }
        )
    }

    /**
     * 显示操作列表
     */
    private fun showDoOtherDialog(position: Int) {
        // Messages whose isSelf is "0" get one action label and all others the other label, but
        // both go through the same onOpenAlbum handler and reportMessage call.
        val messageInfo = mMessageList[position]
        val doOtherDialog =
            DoOtherDialog.newInstance(if (messageInfo.isSelf == "0") "举报" else "删除")

        doOtherDialog.setPhotoOpenListener(object : PhotoDialogClickListener {
            // onOpenAlbum serves as this dialog's confirm action; the position and id are stored
            // before reportMessage so the presenter can read them back.
            override fun onOpenAlbum() {
                mDoPosition = position
                mReMessageId = mMessageList[mDoPosition].messageId
                doOtherDialog.dismiss()
                mPresenter.reportMessage()
            }

            override fun onCamera() {

            }

            override fun onCancel() {
                doOtherDialog.dismiss()
            }
        })
        doOtherDialog.show(fragmentManager!!)
    }

    override fun onResume() {
        super.onResume()
        // Reloading page 1 on every resume drops any appended pages and resets scrolling to the
        // first page's data.
        mPage = 1
        mPresenter.getCareerInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Fills the header from the cached App.uInfo; a missing avatar is passed as an empty string,
     * and nothing changes when uInfo is null.
     */
    private fun initUIData() {
        App.uInfo?.apply {
            view!!.findViewById<TextView>(R.id.tv_user_name).text = this.name
            view!!.findViewById<ImageView>(R.id.iv_header).loadRoundImage(requireContext(), this.headPortrait ?: "")
        }

    }

    /**
     * 显示评论框
     */
    private fun showCommentDialog(position: Int) {
        val commentDialog = CircleCommentDialog.newInstance("请输入评论")
        commentDialog.setListener(object : CircleCommentCommitListener {
            override fun onCommentCommit(content: String) {
                showToast("评论： $content")
                commentDialog.dismiss()
                // Position, text and id must be stored before replyMessage, because the presenter
                // reads them through the getters and onReplySuccess uses the position.
                mDoPosition = position
                mReContent = content
                mReMessageId = mMessageList[position].messageId
                mPresenter.replyMessage()
            }
        })
        commentDialog.show(fragmentManager!!)
    }

    /**
     * These getters are called by the presenter while it builds each request, so they return
     * whatever the last user action stored.
     */
    override fun getPage(): String = mPage.toString()
    override fun getReplyContent(): String? = mReContent
    override fun getReplyMessageId(): String? = mReMessageId

    override fun onGetCareerInfoSuccess(response: CareerMainResponse) {

        // The refresh spinner is stopped for first pages and appended pages alike.
        view!!.findViewById<SwipeRefreshLayout>(R.id.srl_layout).isRefreshing = false

        // A first-page result discards all loaded rows and resets the deleted-message flag.
        if (mPage == 1) {
            mMessageList.clear()
            mAdapter?.notifyDataSetChanged()
            mIsDeleteMessage = false
        }

        val messageList = response.messageList
        messageList?.apply {
            if (!this.isNullOrEmpty()) {
                mMessageList.addAll(this)
                // Every row is rebound: deletions may have emptied the list, leaving the adapter's
                // empty row where the new items go.
                mAdapter?.notifyDataSetChanged()
            }
        }

        // Server values overwrite the cached name and avatar only when they are non-empty, then
        // the header is redrawn from the cache.
        App.uInfo?.let {
            if (!response.headPortrait.isNullOrEmpty())
                it.headPortrait = response.headPortrait
            if (!response.name.isNullOrEmpty())
                it.name = response.name!!
            App.uInfo = it
            initUIData()
        }

        // Recorded after every load, so the load-more limit follows the latest response.
        mPageTotal = response.messageTotalPage.toInt()
    }

    override fun onGetCareerInfoFailed(errCode: String, errMsg: String) {
        initUIData()
        showToast(errMsg)
        view!!.findViewById<SwipeRefreshLayout>(R.id.srl_layout).isRefreshing = false
        // Undoes the increment made by loadMore; for example, a failed page 3 leaves mPage at 2,
        // and the next scroll asks for page 3 again.
        if (mPage > 1) mPage--
    }

    override fun onPraiseMessageSuccess(response: PraiseMessageResponse) {
        // mDoPosition is -1 when no like is pending, and the row is updated only otherwise;
        // resetting it stops a later result from touching the same row.
        if (mDoPosition != -1) {
            val praiseMessage = mMessageList[mDoPosition]
            praiseMessage.heartNumber = response.heartNumber
            mAdapter?.notifyItemChanged(mDoPosition)
            mDoPosition = -1
        }

        mReContent = null
        mReMessageId = null
        view!!.findViewById<SwipeRefreshLayout>(R.id.srl_layout).isRefreshing = false

    }

    override fun onPraiseMessageFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
    }

    override fun onReplySuccess(response: ReplyMessageResponse) {
        if (mDoPosition != -1) {
            val messageInfo = mMessageList[mDoPosition]
            // The row keeps at most the first three replies while replyNumber holds the full
            // count; with 5 replies returned, replies 0 to 2 are shown and replyNumber is 5.
            messageInfo.replyList.clear()

            val replyList = response.replyList
            if (replyList.size > 3)
                messageInfo.replyList.addAll(replyList.subList(0, 3))
            else
                messageInfo.replyList.addAll(replyList)

            messageInfo.replyNumber = response.replyNumber
            mAdapter?.notifyItemChanged(mDoPosition)
            mDoPosition = -1
        }

        mReMessageId = null
        mReContent = null
    }

    override fun onReplyFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
    }

    /**
     * Besides returning the flag, this refreshes mReMessageId from the pending row. It returns "0"
     * when no position is pending and throws if that row's isSelf is null.
     */
    override fun getIsSelf(): String {
        var isSelf = "0"
        if (mDoPosition != -1) {
            mReMessageId = mMessageList[mDoPosition].messageId
            isSelf = mMessageList[mDoPosition].isSelf!!
        }
        return isSelf
    }

    /**
     * Removes the row at the stored position and rebinds the whole list, so that position must
     * still point at the message that was reported or deleted.
     */
    override fun onReportMessageSuccess() {
        mIsDeleteMessage = true
        mMessageList.removeAt(mDoPosition)
        mAdapter?.notifyDataSetChanged()
        mDoPosition = -1
        mReMessageId = null
    }

    /**
     * A failed report or delete clears every pending field, so the next action starts fresh.
     */
    override fun onReportMessageFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
        mDoPosition = -1
        mReContent = null
        mReMessageId = null
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun hideLoading() {
        hideLoadingDialog()
    }


    /**
     * Only the camera grant for request code 0 acts; other grants are ignored.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        if (requestCode == 0){
            if (perms.isNotEmpty()){
                if (perms.contains(Manifest.permission.CAMERA)){
                    PictureUtils.openCamera(this)
                }
            }
        }
    }

    /**
     * Only a RESULT_OK with PictureConfig.CHOOSE_REQUEST is handled: the selected media list is
     * passed as the Serializable "data" extra to CareerSendCareerActivity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    activity?.runOnUiThread {

                        val selectList = PictureSelector.obtainMultipleResult(data)
                        val intent = Intent(
                            activity, CareerSendCareerActivity::class.java
                        )
                        intent.putExtra("data", selectList as Serializable)
                        startActivity(intent)
                    }
                }

            }
        }

    }


}
