/*
 * Lets the user write a homework post with text, one optional photo, one subject and a set of
 * classes, and passes sending to the presenter. On create it asks the presenter for the subject
 * list; the success callback fills mList, selects subject 0 and marks every class as chosen. The
 * subject and class pickers are separate activities started for a result. Their results update
 * mChooseSubjectIndex and the isChoose flags inside mList, then refresh the labels. When send is
 * tapped the presenter reads the form back through getImagePath, getTaskInfo, getSubjectCode and
 * getClassCode.
 */
package com.valnotia.educationteacher.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.constant.ConstantGlobal
import com.valnotia.educationteacher.dialog.PhotoChooseDialog
import com.valnotia.educationteacher.dialog.PhotoDialogClickListener
import com.valnotia.educationteacher.expandfun.loadImage
import com.valnotia.educationteacher.mvp.contract.HomeworkSendActivityContract
import com.valnotia.educationteacher.mvp.model.bean.ClassListResponse
import com.valnotia.educationteacher.mvp.model.bean.TeacherSubjectResponse
import com.valnotia.educationteacher.mvp.presenter.HomeworkSendActivityPresenter
import com.valnotia.educationteacher.utils.PictureUtils
import com.valnotia.educationteacher.utils.StatusBarUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils

import java.io.Serializable
import java.util.Locale

import kotlinx.android.synthetic.main.activity_homework_send.*

import pub.devrel.easypermissions.EasyPermissions

class HomeworkSendActivity : BaseActivity(), HomeworkSendActivityContract.View {

    /**
     * The single picked or captured image; null means no photo, and both showImage and the image
     * click branch on it.
     */
    private var mPhoto: LocalMedia? = null

    /**
     * Lazy, but first touched by the init block, so it is created while the activity is
     * constructed, before onCreate.
     */
    private val mPresenter by lazy { HomeworkSendActivityPresenter() }

    /**
     * Subjects, each with its classList; which classes are chosen is stored only as isChoose flags
     * on these objects.
     */
    private var mList = mutableListOf<TeacherSubjectResponse.SubjectInfo>()

    init {
        // Attached before onCreate runs; the matching detachView happens in onDestroy.
        mPresenter.attachView(this)
    }

    override fun getActivity(): AppCompatActivity {
        return this
    }

    /**
     * Index into mList; -1 when a subject result came back without an index.
     */
    private var mChooseSubjectIndex = 0

    private var mChooseClass = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_homework_send)
        initView()
        initEvent()
        // Runs after the views are set up, because its success callback writes to the subject and
        // class labels.
        mPresenter.searchTeacherSubject()
    }

    private fun initEvent() {
        iv_image.setOnClickListener {
            // A photo with an empty compressPath counts as no photo and reopens the chooser;
            // otherwise the one photo is previewed at position 0.
            if (mPhoto == null || mPhoto!!.compressPath.isNullOrEmpty()) {
                showChooseAlbumOrCameraDialog()
            }else{
                PictureSelector.create(getActivity()).externalPicturePreview(0, mutableListOf(mPhoto!!))
            }
        }

        iv_delete.setOnClickListener {
            // Clearing the photo and redrawing restores the camera placeholder and hides the
            // delete button.
            mPhoto = null
            showImage()
        }

        iv_choose_subject.setOnClickListener {
            //choose subject
            var intent = Intent(this, HomeworkChooseSubjectActivity::class.java)
            // The picker gets the current index and the whole list; it returns a new index under
            // ConstantGlobal.REQUEST_CODE.
            intent.putExtra("index", mChooseSubjectIndex)
            intent.putExtra("data", mList as Serializable)
            startActivityForResult(intent, ConstantGlobal.REQUEST_CODE)
        }
        iv_choose_class.setOnClickListener {
            //choose class
            // Until a subject is chosen (the subjects not yet come, or their query failed) there
            // are no classes to choose from.
            if (mChooseSubjectIndex !in mList.indices) return@setOnClickListener
            var intent = Intent(this, NoticeChooseSendPlaceActivity::class.java)
            // Only the current subject's classes are sent; onActivityResult copies the returned
            // flags back into them by position.
            intent.putExtra("data", mList[mChooseSubjectIndex].classList as Serializable)
            startActivityForResult(intent, ConstantGlobal.REQUEST_CODE_1)
        }
    }

    private fun initView() {
        StatusBarUtils.darkMode(this)

        StatusBarUtils.setPaddingSmart(this, toolbar)
        initTitle()
    }


    private fun initTitle() {
        toolbar.setNavigationOnClickListener {
            finishActivity(this)
        }
        tv_header_title.text = getString(R.string.string_title_send_homework)
        tv_right_do.text = getString(R.string.string_title_send)
        tv_right_do.visibility = View.VISIBLE
        tv_right_do.setOnClickListener {
            // The presenter pulls the content, photo, subject and classes back through this view's
            // getters.
            mPresenter.sendTask()
        }
    }

    /**
     * 显示相册或拍照选择弹窗
     */
    private fun showChooseAlbumOrCameraDialog() {
        val dialog = PhotoChooseDialog.newInstance()
        // Every branch dismisses the dialog before acting.
        dialog.setPhotoOpenListener(object : PhotoDialogClickListener {
            override fun onCancel() {
                dialog.dismiss()
            }

            override fun onOpenAlbum() {
                dialog.dismiss()
                PictureUtils.getAlbumConfig(this@HomeworkSendActivity, 1)
            }

            override fun onCamera() {
                dialog.dismiss()
                // The camera opens at once only if permission is already held. Otherwise the
                // request uses code 0, and onPermissionsGranted opens the camera when that code is
                // granted.
                if (!EasyPermissions.hasPermissions(
                        getActivity(),
                        Manifest.permission.CAMERA
                    )
                ) {
                    EasyPermissions.requestPermissions(
                        getActivity(),
                        String.format(
                            Locale.US,
                            "%s应用需要以下权限，请允许",
                            getString(R.string.app_name)
                        ), 0, Manifest.permission.CAMERA
                    )
                } else {
                    openCamera()
                }
            }
        })
        dialog.show(supportFragmentManager)
    }

    private fun openCamera() {
        PictureUtils.openCamera(this)
    }


    private fun showImage() {
        if (mPhoto != null) {
            // The preview uses path, while getImagePath hands the presenter compressPath.
            iv_image.loadImage(this, mPhoto!!.path)
            iv_image.scaleType = ImageView.ScaleType.CENTER_CROP
            iv_delete.visibility = View.VISIBLE
        } else {
            iv_image.scaleType = ImageView.ScaleType.CENTER_INSIDE
            iv_image.setImageResource(R.drawable.ic_camera)
            iv_delete.visibility = View.GONE
        }
    }

    override fun getImagePath(): String? {
        // Null when no photo is set.
        return mPhoto?.compressPath
    }

    override fun getTaskInfo(): String? {
        return et_homework_content.text.toString()
    }

    override fun getSubjectCode(): String? {
        // Returns an empty string, not null, when there are no subjects or the index is -1.
        if (mList.isNotEmpty() && mChooseSubjectIndex != -1) {
            return mList[mChooseSubjectIndex].subjectCode
        }
        return ""
    }

    override fun getClassCode(): String? {
        // resetClassChoose fills this label from the same isChoose flags, so a non-empty label
        // means at least one class is chosen. Codes are joined with commas and the trailing comma
        // is cut: chosen codes A1 and B2 build "A1,B2," and return "A1,B2". An empty label returns
        // null.
        if (tv_homework_class.length() != 0) {
            val sb = StringBuilder()
            for (classInfo in mList[mChooseSubjectIndex].classList) {
                if (classInfo.isChoose) {
                    sb.append(classInfo.classCode).append(",")
                }
            }
            return sb.substring(0, sb.length - 1).toString()
        }
        return null
    }

    override fun onSendTaskSuccess() {
        showToast("作业发布成功")
        finishActivity(this)
    }

    override fun onSendTaskFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
    }

    override fun onSearchTeacherSubjectSuccess(response: TeacherSubjectResponse) {
        // addAll appends, so a second successful query would add the subjects again.
        mList.addAll(response.subjectList)
        if (mList.isNotEmpty()) {
            mChooseSubjectIndex = 0
            if (mList[0].classList.isNotEmpty()) {
                // Every class in every subject is marked chosen, so by default the post targets
                // all classes of subject 0. The labels are only drawn when subject 0 has classes.
                resetAllClassInfo()
                mChooseClass = 0
                resetSubjectChoose()
            }
        }

    }

    private fun resetAllClassInfo() {
        for (subjectInfo in mList) {
            for (classInfo in subjectInfo.classList) {
                classInfo.isChoose = true
            }
        }
    }

    private fun resetSubjectChoose() {
        // No subject (-1, or an index returned before the subjects came) clears both labels, so
        // no class code is read for it.
        if (mChooseSubjectIndex !in mList.indices) {
            tv_homework_subject.visibility = View.GONE
            tv_homework_class.text = ""
        } else {
            tv_homework_subject.text = mList[mChooseSubjectIndex].subjectName
            tv_homework_subject.visibility = View.VISIBLE
            // The class label always follows the subject shown.
            resetClassChoose()
        }

    }

    private fun resetClassChoose() {
        // Builds the chosen class names joined by commas. For example, chosen "1A" and "2B" give
        // "1A,2B". When none are chosen the label is empty, which getClassCode reads as no
        // classes.
        val sb = StringBuilder()
        if (mList.isNotEmpty()) {
            for (classInfo in mList[mChooseSubjectIndex].classList) {
                if (classInfo.isChoose) {
                    sb.append(classInfo.className).append(",")
                }
            }
        }

        if (sb.isNotEmpty()) {
            tv_homework_class.text = sb.substring(0, sb.length - 1).toString()
        } else {
            tv_homework_class.text = ""
        }
    }

    override fun onSearchTeacherSubjectFailed(errCode: String, errMsg: String) {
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
        mPresenter.detachView()
        PictureFileUtils.deleteCacheDirFile(this)
        closeKeyBord(et_homework_content, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ConstantGlobal.REQUEST_CODE) {
                //choose subject
                mChooseSubjectIndex = data?.getIntExtra("index", -1) ?: -1
                runOnUiThread {
                    resetSubjectChoose()
                }
            } else if (requestCode == ConstantGlobal.REQUEST_CODE_1) {
                //choose class
                if (data != null) {
                    val classList =
                        data.getSerializableExtra("data") as MutableList<ClassListResponse.ClassInfo>
                    val currentClassList = mList[mChooseSubjectIndex].classList
                    // Flags are copied by position, so the returned list must match the current
                    // one in size and order. On a size mismatch the toast shows and the old
                    // choices stay.
                    if (currentClassList.size == classList.size) {
                        for (index in 0 until currentClassList.size) {
                            currentClassList[index].isChoose = classList[index].isChoose
                        }
                        runOnUiThread {
                            resetClassChoose()
                        }
                    } else {
                        showToast("班级信息错误")
                    }
                }
            } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // 图片选择结果回调
                runOnUiThread {
                    val localMedia = PictureSelector.obtainMultipleResult(data)
                    // Only the first selected item is kept, since the screen holds a single photo.
                    mPhoto = localMedia[0]
                    showImage()
                }
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Code 0 matches the camera request made in onCamera; other codes are ignored here.
        if (requestCode == 0) {
            if (perms.isNotEmpty() && perms.contains(Manifest.permission.CAMERA)) {//授权相机拍照权限
                openCamera()
            }
        }
    }

}
