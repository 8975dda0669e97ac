/*
 * Runs the teacher home screen: a header, a row of function shortcuts, an image banner, two feed
 * tabs and a paged list of posts that can be liked, commented on, replied to, reported or deleted,
 * plus an in-app upgrade download and install. The fragment is the View for HomeFragmentPresenter.
 * Before each presenter call it stores the request parameters in fields (mPage, mIndex,
 * mDoPosition, mReMessageId, mReCommentId, mReContent). The presenter reads them back through the
 * getter overrides and reports through the success and failed callbacks, which update
 * mMessageList, refresh the adapter and finally clear the per-item fields with initId. Upgrades
 * run from onResume through showUpgradeDialog and doUpgrade into downloadCallBack, with an extra
 * settings round trip when install permission is missing.
 */
package com.valnotia.educationteacher.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.design.widget.AppBarLayout
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.application.App
import com.valnotia.educationteacher.base.BaseFragment
import com.valnotia.educationteacher.dialog.CircleCommentCommitListener
import com.valnotia.educationteacher.dialog.CircleCommentDialog
import com.valnotia.educationteacher.dialog.DoOtherDialog
import com.valnotia.educationteacher.dialog.InputDialogClickListener
import com.valnotia.educationteacher.dialog.PhotoDialogClickListener
import com.valnotia.educationteacher.dialog.UpgradeDialog
import com.valnotia.educationteacher.expandfun.init
import com.valnotia.educationteacher.mvp.contract.HomeFragmentContract
import com.valnotia.educationteacher.mvp.model.bean.PageInfoMessageResponse
import com.valnotia.educationteacher.mvp.model.bean.PageInfoResponse
import com.valnotia.educationteacher.mvp.model.bean.PraiseMessageResponse
import com.valnotia.educationteacher.mvp.model.bean.ReplyMessageResponse
import com.valnotia.educationteacher.mvp.model.bean.UpgradeResponse
import com.valnotia.educationteacher.mvp.presenter.HomeFragmentPresenter
import com.valnotia.educationteacher.ui.activity.CareerCircleDetailsActivity
import com.valnotia.educationteacher.ui.activity.FlowerChooseObjectActivity
import com.valnotia.educationteacher.ui.activity.HomeworkListActivity
import com.valnotia.educationteacher.ui.activity.MyClassActivity
import com.valnotia.educationteacher.ui.activity.NoticeListActivity
import com.valnotia.educationteacher.ui.activity.TrackRecordActivity
import com.valnotia.educationteacher.ui.activity.WebLoadActivity
import com.valnotia.educationteacher.ui.activity.adapter.CircleClickListener
import com.valnotia.educationteacher.ui.fragment.adapter.HomeFriendCircleAdapter
import com.valnotia.educationteacher.ui.fragment.adapter.HomeFunctionAdapter
import com.valnotia.educationteacher.ui.listener.OnClickListener
import com.valnotia.educationteacher.utils.CareerUtils
import com.valnotia.educationteacher.utils.StatusBarUtils
import com.valnotia.educationteacher.utils.ViewUtils
import com.valnotia.educationteacher.utils.upgrade.InstallUtils
import com.valnotia.educationteacher.utils.upgrade.UpgradeGlobal
import com.valnotia.educationteacher.widget.FlyBanner
import com.valnotia.educationteacher.widget.imagewatcher.ImageWatcherHelper
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : BaseFragment(),HomeFragmentContract.View {

    // Shared by reference with HomeFriendCircleAdapter, so every change here is followed by a
    // notify call on mAdapter, and positions coming from adapter callbacks index straight into
    // this list.
    private var mMessageList = mutableListOf<PageInfoResponse.MessageInfo>()

    // Filled only when the host activity implements ImageWatcherHelper.Provider;
    // initSwipeRefreshLayout unwraps it with !!, so the host activity must provide it.
    private var iwHelper: ImageWatcherHelper? = null

    // Although lazy, it is first touched in the init block, so the presenter is created together
    // with the fragment.
    private val mPresenter: HomeFragmentPresenter by lazy { HomeFragmentPresenter() }

    private var mAdapter: HomeFriendCircleAdapter? = null

    // Set by updateState on tab selection; getMessageType sends "1" for position 0 and "0" for any
    // other position.
    private var mIndex = 0  //当前选择了哪一个Tab

    // -1 means no item action is pending. getIsSelf, getIsPraise and the praise and reply success
    // callbacks skip item access while it is -1, and initId resets it after every result.
    private var mDoPosition = -1   // 赞了、评论了 哪一个Item

    // Starts at 1, and page 1 makes both page callbacks clear the list before adding. Load-more
    // increments it and a failed teacherPage rolls it back.
    private var mPage = 1  // 当前第几页数据

    // Overwritten from messageTotalPage by each teacherPage and getPageInfo response.
    private var mMessagePageTotal = 0  // 消息总页数

    // Set by a successful report and reset when teacherPage reloads page 1.
    private var mIsDeleteMessage = false  //是否举报了

    // Parameters handed to the presenter through getReplyMessageId, getReplyCommentId and
    // getReplyContent. They are set just before a presenter call and cleared by initId once its
    // result arrives.
    private var mReMessageId: String? = null   // 动态ID
    private var mReCommentId: String? = null   // 评论ID
    private var mReContent: String? = null   // 回复内容

    // The presenter holds this view from construction, before any view hierarchy exists, and
    // releases it in onDestroy.
    init {
        mPresenter.attachView(this)
    }

    companion object {
        /**
         * Only whether arguments is non-null is checked later in initView, not the stored title,
         * so every instance made here gets the fixed header text.
         */
        fun getInstance(title: String): HomeFragment {
            val fragment = HomeFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    // The order matters. iwHelper must be set before initView because the adapter is built with
    // it, and initCallBack must run before any upgrade download uses downloadCallBack. getPageInfo
    // then loads the first page, the function row and the banner.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (activity is ImageWatcherHelper.Provider) {
            iwHelper = (activity as ImageWatcherHelper.Provider).iwHelper()
        }
        initView()
        initCallBack()
        mPresenter.getPageInfo()

    }

    private fun initView() {
        activity?.let { StatusBarUtils.darkMode(it) }
        activity?.let { StatusBarUtils.setPaddingSmart(it, toolbar) }

        if (null != arguments) {
            tv_header_title.text = "教师端"
            tv_header_title.setPadding(0, 0, 0, 0)
            toolbar.navigationIcon = null
        }

        // Pull-to-refresh is enabled only while the app bar is fully expanded (offset 0). The
        // switch is left alone during a refresh so a running refresh is not cut off.
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                if (!srl_layout.isRefreshing)
                    srl_layout.isEnabled = verticalOffset == 0  //解决SwipeRefreshLayout 与AppBarLayout冲突
            }
        })
        initTabLayout()
        initSwipeRefreshLayout()
    }

    private fun initSwipeRefreshLayout() {
        // A pull resets to page 1 and calls getPageInfo, which replaces the list and also rebuilds
        // the function row and the banner.
        srl_layout.init {
            mPage = 1
            mPresenter.getPageInfo()
        }
        mAdapter = HomeFriendCircleAdapter(requireContext(), iwHelper!!,mMessageList)
        rv_list.layoutManager = LinearLayoutManager(requireContext())
        rv_list.adapter = mAdapter
        ViewUtils.onLoadMore(rv_list, object : ViewUtils.Companion.OnLoadListener {
            override fun loadMore() {
                // More is requested only when the list is non-empty and its size is a multiple of
                // 5, taken as a sign another page may follow. For example, 10 items request the
                // next page, while 7 items request nothing.
                if(mMessageList.isNotEmpty()&&mMessageList.size%5 ==0){
                    mPage++
                    mPresenter.teacherPage()
                }
            }
        })

        mAdapter?.let {
            it.setOnCircleClickListener(object : CircleClickListener{
                override fun replyComment(position: Int,commentPosition: String,replayName: String) {
                    // The adapter passes the reply index as a string, so it is parsed to index
                    // replyList. The reply dialog opens only when isSelfReply is "0", and the
                    // reply's postId becomes the comment id.
                    val bean = mMessageList[position].replyList[commentPosition.toInt()]
                    if(bean.isSelfReply=="0"){
                        showCallCommentDialog(position,bean.postId,replayName)
                    }
                }

                override fun doFabulous(position: Int) {
                    // Only the position and message id are stored; the presenter gets the current
                    // praise state via getIsPraise and getIsSelf, which read this position.
                    mDoPosition = position
                    mReMessageId = mMessageList[position].messageId
                    mPresenter.praiseMessage()
                }

                override fun sendComment(position: Int) {
                    showCommentDialog(position)
                }

                override fun onItemClick(position: Int) {
                    val bean = mMessageList[position]
                    val mIntent = Intent(requireContext(), CareerCircleDetailsActivity::class.java)
                    mIntent.putExtra("messageId", bean.messageId)
                    startActivity(mIntent)
                }

                override fun onClickAllCommentList(position: Int) {
                    val bean = mMessageList[position]
                    val mIntent = Intent(requireContext(), CareerCircleDetailsActivity::class.java)
                    mIntent.putExtra("messageId", bean.messageId)
                    startActivity(mIntent)
                }
                override fun onOpenDialog(position: Int) {
                    showDoOtherDialog(position)
                }
            })

        }
    }

    // Builds parallel name and icon lists for HomeFunctionAdapter. Each icon is looked up in
    // CareerUtils.getHomeFunction() by pageId parsed as Int, so a non-numeric pageId throws here.
    private fun initFunctionRoute(functionList: List<PageInfoResponse.FunctionInfo>) {
        val functionDrawableMaps = CareerUtils.getHomeFunction()
        val functionNameList = mutableListOf<String>()
        val functionIconList = mutableListOf<Int>()
        functionList.forEach {
            functionNameList.add(it.functionName)
            val id = functionDrawableMaps.get(it.pageId.toInt())
            functionIconList.add(id)
        }

        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        rv_function_route.layoutManager = layoutManager

        rv_function_route.adapter =
            HomeFunctionAdapter(activity!!, functionNameList, functionIconList,
                object : OnClickListener {
                    override fun onClick(position: Int) {
                        // The click position indexes the same functionList the name and icon lists
                        // were built from, so the three stay aligned. Codes with empty branches,
                        // and any unknown code, do nothing.
                        when (functionList[position].pageId) {
                            "100" ->{}
                            "101" ->{startActivity(HomeworkListActivity::class.java)}
                            "102" ->{startActivity(NoticeListActivity::class.java)}
                            "103" ->{startActivity(FlowerChooseObjectActivity::class.java)}
                            "104" ->{startActivity(TrackRecordActivity::class.java)}
                            "105" ->{}
                            "106" ->{startActivity(MyClassActivity::class.java)}
                            else -> {
                            }
                        }

                    }
                })
    }

    // The banner's auto-play is tied to resume and pause. The upgrade dialog appears on every
    // resume while App.upgrade holds a non-empty downUrl, because only its two buttons clear
    // App.upgrade.
    override fun onResume() {
        super.onResume()
        banner?.startAutoPlay()
        App.upgrade?.let {
            if(!it.downUrl.isNullOrEmpty()){
                showUpgradeDialog(it)
            }
        }
    }

    private fun showUpgradeDialog(bean: UpgradeResponse) {
        // Tapping outside can close the dialog unless status is "3". Either button clears
        // App.upgrade, and only OK starts the download.
        val dialog = UpgradeDialog.newInstance(
            content = bean.updateInfo,
            cancel = "暂不升级",
            ok = "马上升级",
            isOutCancel = bean.status != "3"
        )
        dialog.setDialogListener(object : InputDialogClickListener{
            override fun onOk(content: String) {
                dialog.dismiss()
                doUpgrade(bean.downUrl)
                App.upgrade = null
            }

            override fun onCancel() {
                dialog.dismiss()
                App.upgrade = null
            }
        })
        dialog.show(fragmentManager!!)
    }

    // Relies on downloadCallBack having been created by initCallBack in onViewCreated; the APK is
    // saved under UpgradeGlobal.APK_SAVE_PATH.
    private fun doUpgrade(downUrl: String?) {
        InstallUtils.with(activity)
            .setApkUrl(downUrl)
            .setApkPath(UpgradeGlobal.APK_SAVE_PATH)
            .setCallBack(downloadCallBack)
            .startDownload()
    }

    override fun onPause() {
        super.onPause()
        banner?.stopAutoPlay()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in the init block.
        mPresenter.detachView()
    }

    /**
     * 打开评论弹框
     * @param position 动态的位置
     */
    private fun showCommentDialog(position: Int) {
        // The position, text and message id are stored only when the comment is committed, not
        // when the dialog opens, so an open dialog does not disturb other pending actions.
        val commentDialog: CircleCommentDialog = CircleCommentDialog.newInstance("请输入评论")
        commentDialog.setListener(object : CircleCommentCommitListener {
            override fun onCommentCommit(content: String) {
                commentDialog.dismiss()
                mDoPosition = position
                mReContent = content
                mReMessageId = mMessageList[position].messageId
                mPresenter.replyMessage()
            }
        })
        commentDialog.show(fragmentManager!!)
    }

    //回复评论
    private fun showCallCommentDialog(position: Int,commentId: String,replayName:String) {
        // The hint is built from the replied-to name, and the committed text goes out with both
        // the post's message id and the reply's id via replyComment.
        val commentDialog: CircleCommentDialog = CircleCommentDialog.newInstance("回复$replayName" + "：")
        commentDialog.setListener(object : CircleCommentCommitListener {
            override fun onCommentCommit(content: String) {
                commentDialog.dismiss()
                mDoPosition = position
                mReCommentId = commentId
                mReContent = content
                mReMessageId = mMessageList[position].messageId
                mPresenter.replyComment()
            }
        })
        commentDialog.show(fragmentManager!!)
    }

    private fun showDoOtherDialog(position: Int) {
        val bean = mMessageList[position]
        // The dialog's action label is chosen from isSelf: "0" gives the 举报 label and anything
        // else gives 删除.
        val dialog = DoOtherDialog.newInstance(if (bean.isSelf == "0") "举报" else "删除")

        dialog.setPhotoOpenListener(object : PhotoDialogClickListener {
            // Both labels run the same reportMessage call; the presenter can tell them apart
            // through getIsSelf, which reads isSelf at mDoPosition.
            override fun onOpenAlbum() {
                mDoPosition = position
                mReMessageId = mMessageList[mDoPosition].messageId
                dialog?.dismiss()
                mPresenter.reportMessage()
            }

            override fun onCamera() {

            }

            override fun onCancel() {
                dialog?.dismiss()
            }

        })
        dialog.show(fragmentManager!!)
    }

    private fun initTabLayout() {
        val tabs = arrayListOf("我的班级", "平台")
        // The listener is added before the tabs so that selecting the first tab also fires
        // updateState.
        tl_circle_type.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                updateState(tab, false)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                updateState(tab, true)
            }

        })

        //动态设置item
        for (index in 0 until tabs.size) {
            // Adding tab 0 as selected dispatches onTabSelected, so initView already sends a
            // teacherPage request for page 1 before the adapter is created, next to the
            // getPageInfo request from onViewCreated.
            tl_circle_type.addTab(tl_circle_type.newTab().setText(tabs[index]), index == 0)
        }
    }

    //适配Item
    @SuppressLint("InflateParams")
    private fun updateState(tab: TabLayout.Tab?, selected: Boolean) {
        // Each tab's custom view is inflated once and reused. Selection also switches the feed: it
        // stores the tab position, resets to page 1 and requests teacherPage, while reselecting a
        // tab does nothing.
        if (null != tab) {
            if (null == tab.customView) {
                tab.customView =
                    LayoutInflater.from(context).inflate(R.layout.text_tab_layout, null)
            }

            // text_tab_layout must contain a TextView with android.R.id.text1, otherwise the !!
            // throws.
            val text: TextView = tab.customView?.findViewById<TextView>(android.R.id.text1)!!

            if (selected) {
                text.typeface = Typeface.DEFAULT_BOLD
                text.textSize = 16f
                text.setTextColor(
                    ContextCompat.getColor(App.context, R.color.color_text_black)
                )
            } else {
                text.typeface = Typeface.DEFAULT
                text.textSize = 14f
                text.setTextColor(
                    ContextCompat.getColor(App.context, R.color.color_text_grey)
                )
            }

            if (selected) {
                mIndex = tab.position
                mPage = 1
                mPresenter.teacherPage()
            }

        }
    }

    override fun getMessageType(): String {
        return if(mIndex == 0) "1" else "0"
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

    override fun getPage(): String {
        return mPage.toString()
    }

    // Besides returning isSelf ("0" when no item is pending), this refreshes mReMessageId from the
    // pending item, keeping the message id consistent with mDoPosition.
    override fun getIsSelf(): String {
        var isSelf = "0"
        if(mDoPosition != -1){
            mReMessageId = mMessageList[mDoPosition].messageId
            isSelf = mMessageList[mDoPosition].isSelf
        }

        return isSelf
    }

    // Returns "-1" when no item is pending; otherwise it returns the item's isParise as it was
    // before the toggle in onPraiseMessageSuccess.
    override fun getIsPraise(): String {
        return if(mDoPosition == -1){
            "-1"
        }else{
            mMessageList[mDoPosition].isParise
        }
    }

    override fun onGetTeacherPageSuccess(response: PageInfoMessageResponse) {
        // For page 1 the list is cleared first. New items are then appended and announced as an
        // inserted range. For example, 5 existing plus 5 new gives size 10, so the insert starts
        // at 5 with count 5.
        if(mPage == 1){
            mMessageList.clear()
            mAdapter?.notifyDataSetChanged()
            mIsDeleteMessage = false
        }
        mMessagePageTotal = response.messageTotalPage.toInt()

        val newList = response.messageList
        if(newList.isNotEmpty()){
            mMessageList.addAll(newList)
            mAdapter?.notifyItemRangeInserted(mMessageList.size - newList.size,newList.size)
        }

        srl_layout.isRefreshing = false
    }

    override fun onGetTeacherPageFailed(errCode: String, errMsg: String) {
        srl_layout.isRefreshing = false
        // Rolls the page back so the next load-more asks for the same page again; page 1 stays at
        // 1.
        if(mPage > 1) mPage--
    }

    override fun onGetPageInfoSuccess(response: PageInfoResponse) {
        // Same append logic as teacherPage, but every call also rebuilds the function row and the
        // banner from the response.
        mMessagePageTotal = response.messageTotalPage.toInt()
        if(mPage == 1){
            mMessageList.clear()
            mAdapter?.notifyDataSetChanged()

            if(mIsDeleteMessage){
            }
        }

        val newList = response.messageList
        if(newList.isNotEmpty()){
            mMessageList.addAll(newList)
            mAdapter?.notifyItemRangeInserted(mMessageList.size - newList.size,newList.size)
        }

        srl_layout.isRefreshing = false

        initFunctionRoute(response.functionList)
        initBanner(response.bannerList)
    }

    private fun initBanner(bannerList: List<PageInfoResponse.BannerInfo>) {
        // An empty banner list leaves the banner as it was. A click opens WebLoadActivity with the
        // banner's imgUrl as the url extra.
        if(bannerList.isNotEmpty()){
            banner.setDatas(bannerList)
            banner.setOnItemClickListener(object : FlyBanner.OnItemClickListener{
                override fun onItemClick(position: Int) {
                    val bean = bannerList[position]
                    startActivity(Intent(this@HomeFragment.activity,WebLoadActivity::class.java)
                        .putExtra("title","页面")
                        .putExtra("url",bean.imgUrl))
                }

            })
        }
    }

    override fun onGetPageInfoFailed(errCode: String, errMsg: String) {
        showToast(errMsg)

        srl_layout.isRefreshing = false
    }

    override fun onPraiseMessageSuccess(response: PraiseMessageResponse) {
        //赞成功
        if(mDoPosition != -1){
            val bean = mMessageList[mDoPosition]
            // The count comes from the size of the returned heartList. isParise is toggled
            // locally: "0" becomes "1", and any other value becomes "0".
            bean.heartNumber = response.heartList.size.toString()
            bean.isParise = if(bean.isParise == "0") "1" else "0"
            mAdapter?.notifyItemChanged(mDoPosition)
        }
        initId()
    }

    override fun onPraiseMessageFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
        initId()
    }

    // Called after every praise, reply and report result, success or failure, so the next action
    // starts with no stale position or ids.
    private fun initId(){
        mDoPosition = -1
        mReCommentId = null
        mReContent = null
        mReMessageId = null
    }

    override fun onReplySuccess(response: ReplyMessageResponse) {
        // 评论或回复成功
        if(mDoPosition != -1){
            val bean = mMessageList[mDoPosition]
            bean.replyList.clear()
            val replyList = response.replyList
            // Only the first 3 returned replies are kept on the item; for example, 5 replies leave
            // the first 3. replyNumber still carries the full count from the response.
            if(replyList.size > 3){
                bean.replyList.addAll(replyList.subList(0,3))
            }else{
                bean.replyList.addAll(replyList)
            }
            bean.replyNumber = response.replyNumber
            mAdapter?.notifyItemChanged(mDoPosition)

        }
        initId()
    }

    override fun onReplyFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
        initId()
    }

    override fun onReportMessageSuccess() {
        // 举报成功
        mIsDeleteMessage = true
        // Removes the acted-on item and redraws the whole list; this has to run before initId
        // clears mDoPosition.
        mMessageList.removeAt(mDoPosition)
        mAdapter?.notifyDataSetChanged()
        initId()
    }

    override fun onReportMessageFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
        initId()
    }

    /*****************************************下载APK控制*************************************/
     var apkDownloadPath:String? = null
     private var downloadCallBack: InstallUtils.DownloadCallBack? = null
     var mDialog: ProgressDialog? = null

    private fun initCallBack() {
         // Each download gets a new non-cancelable horizontal progress dialog on a 0–100 scale,
         // which is updated in onLoading and dismissed on completion, failure or cancel.
         downloadCallBack = object : InstallUtils.DownloadCallBack {
            override fun onStart() {
                /* 开始下载 */
                mDialog = ProgressDialog(requireActivity())
                mDialog?.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                mDialog?.setCancelable(false)
                mDialog?.setTitle("正在下载")
                mDialog?.setCanceledOnTouchOutside(false)
                mDialog?.max = 100
                mDialog?.show()
            }

            override fun onComplete(path: String?) {
                /* 下载完成 */
                mDialog?.dismiss()
                apkDownloadPath = path
                // With install permission the APK is installed at once; otherwise an alert's
                // positive button leads to doOk.
                if(InstallUtils.hasInstallPermission(requireContext())){
                    installApk(apkDownloadPath)
                }else{
                    AlertDialog.Builder(requireContext())
                        .setTitle("温馨提示")
                        .setMessage("必须授权才能安装APK，请设置允许安装")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("设置") { dialog: DialogInterface, which: Int ->
                            doOk()
                        }
                        .create().show()
                }
            }

            override fun onLoading(total: Long, current: Long) {
                /* 下载中 */
                val progress = (current * 100 / total).toInt()
                mDialog?.progress = progress

            }

            override fun onFail(e: Exception?) {
                mDialog?.dismiss()
                Logger.e("安装失败:$e")
                showToast("下载失败:$e")
            }

            override fun cancle() {
                mDialog?.dismiss()
                showToast("取消下载")
            }
        }
    }


    internal fun installApk(path: String?) {
        // Only reports the result through a toast, and logs on failure.
        InstallUtils.installAPK(activity, path, object : InstallUtils.InstallCallBack {
            override fun onSuccess() {
                showToast("正在安装程序")
            }

            override fun onFail(e: Exception?) {
                Logger.e("安装失败:$e")
                showToast("安装失败:$e")
            }
        })
    }
    internal fun doOk() {
        // On Android O and later, opens the unknown-app-sources settings for this package with
        // request code 10001, which onActivityResult waits for. Older versions install directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val packageURI = Uri.parse("package:" + activity?.packageName)
            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
            startActivityForResult(intent, 10001)
        } else {
            installApk(apkDownloadPath)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK with request code 10001 triggers the install of apkDownloadPath; any
        // other result does nothing.
        if (resultCode == Activity.RESULT_OK) {
            // 同意
            if(requestCode == 10001){
                Logger.e("同意权限")
                installApk(apkDownloadPath)
            }

        }
    }
    /*****************************************下载APK控制*************************************/
    override fun showLoading() {
        showLoadingDialog()
    }

    override fun hideLoading() {
        hideLoadingDialog()
    }
}
