/*
 * Shows the signed-in teacher's profile and lets the teacher change the head portrait, open the
 * password or phone screens, or log out. The presenter is attached in the initializer, before
 * onCreate runs, and detached in onDestroy. It reads the picked image through photoPart and
 * reports back through showLoading, hideLoading and the two onUpdateHeadPortrait callbacks. A
 * portrait change goes from the header click to the choose dialog, then a camera permission
 * request if one is needed, then the picture library's result in onActivityResult, and finally the
 * presenter upload. Profile fields are read again from App.uInfo on every onResume.
 */
package com.valnotia.educationteacher.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.application.App
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.dialog.BasicDialog
import com.valnotia.educationteacher.dialog.InputDialogClickListener
import com.valnotia.educationteacher.dialog.PhotoChooseDialog
import com.valnotia.educationteacher.dialog.PhotoDialogClickListener
import com.valnotia.educationteacher.expandfun.loadRoundImage
import com.valnotia.educationteacher.mvp.contract.UserInfoActivityContract
import com.valnotia.educationteacher.mvp.model.bean.UploadHeaderResponse
import com.valnotia.educationteacher.mvp.presenter.UserInfoActivityPresenter
import com.valnotia.educationteacher.utils.PictureUtils
import com.valnotia.educationteacher.utils.SPUtils
import com.valnotia.educationteacher.utils.StatusBarUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import kotlinx.android.synthetic.main.activity_user_info.*
import pub.devrel.easypermissions.EasyPermissions
import java.util.Locale

class UserInfoActivity : BaseActivity(), UserInfoActivityContract.View {

    override fun getActivity(): AppCompatActivity
        = this@UserInfoActivity

    /**
     * Set only in onActivityResult, to the first picked item. Its compressPath is what photoPart
     * hands to the presenter, so it must be set before updateHeadPortrait is called.
     */
    private var mPhoto: LocalMedia? = null

    /**
     * 头像照片路径
     */
    override val photoPart: String?
        get() = mPhoto?.compressPath

    private val mPresenter by lazy {
        UserInfoActivityPresenter()
    }

    /**
     * Runs during construction, so the lazy presenter is created here and already has its view
     * before any lifecycle callback fires.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        initView()
        initEvent()
    }

    private fun initEvent() {

        iv_header.setOnClickListener {
            showChoosePhotoDialog()
        }

        fl_update_password.setOnClickListener {
            startActivity(UserUpdatePasswordActivity::class.java)
        }
        fl_update_phone.setOnClickListener {
            startActivity(UserUpdatePhoneActivity::class.java)
        }

        tv_exit.setOnClickListener {
            exitUser()
        }
    }

    /**
     * 退出
     */
    private fun exitUser() {
        val dialog = BasicDialog.newInstance("确定要退出登录？")
        dialog.setDialogListener(object : InputDialogClickListener {
            override fun onCancel() {
                dialog.dismiss()
            }

            // Clears the stored user info and App.userInfo, then starts the login screen with
            // NEW_TASK and CLEAR_TASK. This empties the back stack, so pressing back cannot return
            // to this profile.
            override fun onOk(content: String) {
                dialog.dismiss()
                //clear user info
                SPUtils.saveUserInfo(null)
                App.userInfo = null
                val intent = Intent(this@UserInfoActivity, LoginActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                finishActivity(this@UserInfoActivity)
            }
        })
        dialog.show(supportFragmentManager)
    }

    /**
     * 显示拍照或打开相册dialog
     */
    private fun showChoosePhotoDialog() {
        val dialog = PhotoChooseDialog.newInstance()
        dialog.setPhotoOpenListener(object : PhotoDialogClickListener {

            override fun onCancel() {
                dialog.dismiss()
            }

            override fun onOpenAlbum() {
                dialog.dismiss()
                PictureUtils.openAlbumForHeader(this@UserInfoActivity)
            }

            override fun onCamera() {
                dialog.dismiss()
                // Without camera permission, the request is made with request code 0 and the
                // method returns. onPermissionsGranted later looks for code 0 with CAMERA before
                // opening the camera, so the two codes must stay equal.
                if (!EasyPermissions.hasPermissions(this@UserInfoActivity, Manifest.permission.CAMERA)) {
                    EasyPermissions.requestPermissions(
                            this@UserInfoActivity,
                            String.format(Locale.US, "%s应用需要以下权限，请允许", getString(R.string.app_name)),
                            0,
                            Manifest.permission.CAMERA)
                    return
                }
                PictureUtils.openCameraForHeader(this@UserInfoActivity)
            }
        })

        dialog.show(supportFragmentManager)
    }

    private fun initView() {
        StatusBarUtils.darkMode(this)
        StatusBarUtils.setPaddingSmart(this, toolbar)
        initTitle()
    }

    /**
     * initialize user data
     */
    private fun initUIData() {
        // Called from onResume rather than onCreate, so values changed on other screens show when
        // the user returns. A null uInfo ends the activity with a toast instead of showing empty
        // fields.
        val uInfo = App.uInfo
        if (uInfo == null) {
            showToast("信息错误，请重新登录")
            finishActivity(this)
            return
        }
        // A missing portrait URL is passed to loadRoundImage as an empty string.
        iv_header.loadRoundImage(this, uInfo.headPortrait ?: "")
        tv_user_name.text = uInfo.name
        tv_school_name.text = uInfo.schoolName
        tv_phone.text = uInfo.mobile
    }

    private fun initTitle() {
        tv_header_title.text = getString(R.string.string_title_basic_info)
        toolbar.setNavigationOnClickListener {
            finishActivity(this)
        }
    }

    override fun showLoading() {
        showLoadingDialog("正在上传头像。。。")
    }

    override fun hideLoading() {
        hideLoadingDialog()
    }

    override fun onUpdateHeadPortraitSuccess(response: UploadHeaderResponse) {
        showToast("头像修改成功")
        // Writes the returned URL into the cached user info so the next onResume keeps showing the
        // new portrait instead of reloading the old one.
        val uInfo = App.uInfo
        if (uInfo != null) {
            uInfo.headPortrait = response.url
            App.uInfo = uInfo
        }
        iv_header.loadRoundImage(this, response.url ?: "")
    }

    override fun onUpdateHeadPortraitFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result that carries the picture library's choose request code is
        // handled. Cancelled picks and other requests are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            runOnUiThread {
                val selectList = PictureSelector.obtainMultipleResult(data)
                // An empty selection leaves mPhoto unchanged and starts no upload. When several
                // items come back, only the first is used.
                if (selectList.isNotEmpty()) {
                    mPhoto = selectList[0]
                    if (mPhoto != null) {
                        mPresenter.updateHeadPortrait()
                    }
                }
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Matches the request code 0 used in onCamera. A grant that lacks CAMERA opens nothing.
        if (requestCode == 0 && perms.isNotEmpty()) {
            if (perms.contains(Manifest.permission.CAMERA)) {
                PictureUtils.openCameraForHeader(this@UserInfoActivity)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        initUIData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the picture library's cache files before the presenter is detached.
        PictureFileUtils.deleteCacheDirFile(this@UserInfoActivity)
        mPresenter.detachView()
    }
}
