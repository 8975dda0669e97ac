/*
 * Lists the teacher's classes and lets the teacher share an invitation link for one class. The
 * presenter is attached in the initializer and asked for the class list once, from onCreate.
 * getMyClassInfoSuccess appends the result to classList, which the adapter shares, and then
 * refreshes the list. Clicking a row opens a share dialog built from four fixed targets and that
 * row's classCode. The dialog's onShare then either copies the link to the clipboard or sends it
 * through the system chooser.
 */
package com.valnotia.educationteacher.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.dialog.ShareDialog
import com.valnotia.educationteacher.dialog.ShareDialogListener
import com.valnotia.educationteacher.mvp.contract.UserInvitationParentActivityContract
import com.valnotia.educationteacher.mvp.model.bean.MyClassInfoResponse2
import com.valnotia.educationteacher.mvp.model.bean.ShareUrlBean
import com.valnotia.educationteacher.mvp.presenter.UserInvitationParentActivityPresenter
import com.valnotia.educationteacher.ui.activity.adapter.InvitationParentAdapter
import com.valnotia.educationteacher.ui.listener.OnClickListener
import com.valnotia.educationteacher.utils.StatusBarUtils
import com.valnotia.educationteacher.widget.recycleritemdecoration.RVDecoration
import kotlinx.android.synthetic.main.activity_invitation_parent.*
import java.util.ArrayList
import java.util.Random

class UserInvitationParentActivity : BaseActivity(), UserInvitationParentActivityContract.View {

    override fun getActivity(): AppCompatActivity = this@UserInvitationParentActivity

    private val mPresenter by lazy {
        UserInvitationParentActivityPresenter()
    }

    init {
        mPresenter.attachView(this)
    }

    /**
     * Assigned in initClassData before the presenter request is made, so getMyClassInfoSuccess can
     * use it.
     */
    private lateinit var mAdapter: InvitationParentAdapter

    /**
     * The same list instance the adapter holds. It is only added to and never replaced, so
     * notifyDataSetChanged is enough to show new rows.
     */
    private val classList = ArrayList<MyClassInfoResponse2.MyClassInfo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invitation_parent)
        initView()
    }

    private fun initView() {
        StatusBarUtils.darkMode(this)
        StatusBarUtils.setPaddingSmart(this, toolbar)
        initTitle()
        initClassData()
    }

    private fun initTitle() {
        tv_header_title.text = getString(R.string.string_title_invitation)
        toolbar.setNavigationOnClickListener {
            finishActivity(this)
        }
    }

    private fun initClassData() {
        rv_list.layoutManager = LinearLayoutManager(this)
        mAdapter = InvitationParentAdapter(this, classList,
                object : OnClickListener {
                    override fun onClick(position: Int) {
                        showShareDialog(position)
                    }
                })
        rv_list.addItemDecoration(RVDecoration(this))
        rv_list.adapter = mAdapter
        // Issued after the adapter is set, so the success callback finds mAdapter initialised.
        mPresenter.getMyClassInfo()
    }

    /**
     * 显示对话框
     */
    private fun showShareDialog(position: Int) {
        val shareList = ArrayList<ShareUrlBean>()
        val titleTips = arrayOf("QQ", "微信", "短信", "复制链接")
        val shareIcon = mutableListOf(
                "http://www.imeitou.com/uploads/allimg/2018041608/0h12idivcc4.jpg",
                "http://images.liqucn.com/img/h21/h76/img_localize_cf6fdef328c4da9d866a0ee6e9d10a76_400x400.png",
                "http://www.bkill.com/u/upload/2017/06/10/102009447099.jpg",
                "http://p1.qzone.la/upload/4/f51d96f3-fe21-4853-8974-a392c7c57dc1.jpg")
        // Each target gets its title, an icon URL picked at random from the four, and a label
        // text. The order matches titleTips, so a dialog position indexes shareList directly.
        titleTips.forEach {
            shareList.add(ShareUrlBean(
                    it,
                    shareIcon[Random().nextInt(4)],
                    "$it 分享连接"))
        }

        // position here is the row index into classList. That row's class code goes to the dialog,
        // and the link to share comes back as shareUrl in onShare.
        val shareDialog = ShareDialog.newInstance(shareList, "", classList[position].classCode)
        shareDialog.show(supportFragmentManager)
        shareDialog.setOnShareClickListener(object : ShareDialogListener {
            // This position shadows the row position and indexes shareList. The copy-link entry is
            // recognised only by its title text, so changing that title in titleTips would send it
            // to the chooser instead.
            override fun onShare(position: Int, shareUrl: String) {
                shareDialog.dismiss()
                val item = shareList[position]
                if (item.title == "复制链接") {
                    (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip = ClipData.newPlainText(item.title, shareUrl)
                    showToast("链接已复制")
                } else {
                    // Every other target goes through a text/plain ACTION_SEND chooser titled with
                    // the entry name, and no specific app is chosen.
                    startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shareUrl), item.title))
                }
            }

            override fun onCancel() {
                shareDialog.dismiss()
            }

        })

    }

    override fun showLoading() {
        super.showLoadingDialog()
    }

    override fun hideLoading() {
        super.hideLoadingDialog()
    }

    override fun getMyClassInfoSuccess(myClass: List<MyClassInfoResponse2.MyClassInfo>) {
        // Appends rather than replaces, so each success call adds its classes after those already
        // listed.
        classList.addAll(myClass)
        mAdapter.notifyDataSetChanged()
    }

    override fun getMyClassInfoFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

}
