/*
 * Lets a teacher compose a growth post from photos passed in through the intent, text with inline
 * topic tags, one of six growth types and the classes that will see it. On create it loads the
 * teacher's classes through the presenter; the success callback marks each one chosen and writes
 * their names under the place row. The topic screen, the place screen, the camera and the album
 * all report back through onActivityResult, which updates the shared lists mList, mTopicList and
 * mClassList. The contract getters read those lists and the widgets at the moment they are called,
 * so they reflect every choice made up to then.
 */
package com.valnotia.educationteacher.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.dialog.PhotoChooseDialog
import com.valnotia.educationteacher.dialog.PhotoDialogClickListener
import com.valnotia.educationteacher.mvp.contract.CareerSendCareerActivityContract
import com.valnotia.educationteacher.mvp.model.bean.ClassListResponse
import com.valnotia.educationteacher.mvp.model.bean.SearchTopicResponse
import com.valnotia.educationteacher.mvp.presenter.CareerSendCareerActivityPresenter
import com.valnotia.educationteacher.ui.activity.adapter.CareerSendPhotoAdapter
import com.valnotia.educationteacher.ui.activity.adapter.CareerSendTypeAdapter
import com.valnotia.educationteacher.ui.activity.adapter.PhotoAdapterListener
import com.valnotia.educationteacher.utils.PictureUtils
import com.valnotia.educationteacher.utils.StatusBarUtils
import com.valnotia.educationteacher.widget.recycleritemdecoration.RVDecoration
import com.valnotia.educationteacher.widget.topic.TObject
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils

import java.io.Serializable
import java.util.Locale

import kotlinx.android.synthetic.main.activity_career_send_career.*

import pub.devrel.easypermissions.EasyPermissions

class CareerSendCareerActivity : BaseActivity(), CareerSendCareerActivityContract.View {

    /**
     * Built lazily, but first touched in the init block, so it already exists during construction.
     */
    private val mPresenter: CareerSendCareerActivityPresenter by lazy {
        CareerSendCareerActivityPresenter()
    }
    private var mAdapter: CareerSendPhotoAdapter? = null
    /**
     * Shared with the photo adapter. initIntent replaces it before initRecyclerView builds the
     * adapter, so the adapter holds the intent's list; reassigning it later would leave the
     * adapter on the old one.
     */
    private var mList: MutableList<LocalMedia> = mutableListOf()
    /**
     * Gains one entry for each topic picked; nothing here removes entries.
     */
    private val mTopicList: MutableList<SearchTopicResponse.TopicInfo> = mutableListOf()
    /**
     * Filled from the server and then replaced by each result from the place screen; the isChoose
     * flags drive the place label.
     */
    private val mClassList: MutableList<ClassListResponse.ClassInfo> = mutableListOf()
    private val mCareerTypeAdapter: CareerSendTypeAdapter by lazy {
        CareerSendTypeAdapter(this, mutableListOf("德", "智","体", "美", "劳", "综"))
    }

    companion object {
        /**
         * Must stay distinct from the topic request code 1 and from PictureConfig.CHOOSE_REQUEST,
         * since onActivityResult branches on the code alone.
         */
        const val CHOOSE_PLACE_REQUEST_CODE = 3
        /**
         * Used both as label text and as a marker: getType and getClassCodes compare the label's
         * current text with it.
         */
        const val PRIVATE_SPACE = "私密-仅自己可见"
    }

    override fun getActivity(): AppCompatActivity {
        return this
    }

    // The view is attached to the presenter as soon as the activity is constructed
    init {
        // Runs before onCreate, so the view is attached before any layout exists.
        mPresenter.attachView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_career_send_career)
        initIntent()
        initView()
        initEvent()
        // Comes after initView because the success callback writes to tv_notice_send_class.
        mPresenter.getTeacherClassList()
    }

    private fun initIntent(){
        // The caller must put the photo list under "data"; a null extra fails this non-null cast.
        mList = intent.getSerializableExtra("data") as MutableList<LocalMedia>
    }

    private fun initView() {
        StatusBarUtils.darkMode(this)
        StatusBarUtils.setPaddingSmart(this, toolbar)
        initTitle()
        initRecyclerView()
    }

    private fun initEvent() {
        tv_add_topic.setOnClickListener {
            val intent = Intent(this, CareerSearchTopicActivity::class.java)
            // Request code 1 is the topic branch in onActivityResult.
            startActivityForResult(intent, 1)
        }
        ll_release_space.setOnClickListener {
            val intent = Intent(this, CareerReleasePlaceActivity::class.java)
            // Sends the current class list with its isChoose flags.
            intent.putExtra("data",mClassList as Serializable)
            startActivityForResult(intent, CHOOSE_PLACE_REQUEST_CODE)
        }
    }

    private fun initRecyclerView() {
        mAdapter = CareerSendPhotoAdapter(this, this.mList, object : PhotoAdapterListener {
            override fun onItemClick(position: Int) {
                // The preview opens at the tapped index of mList.
                PictureSelector.create(getActivity())
                    .externalPicturePreview(position, mList)
            }

            override fun onItemDelete(position: Int) {
                mList?.let {
                    // Adapter positions must match mList indices for this removal; the grid is
                    // then redrawn in full.
                    it.removeAt(position)
                    mAdapter?.notifyDataSetChanged()
                }
            }

            override fun onAddPhoto() {
                showChooseAlbumOrCameraDialog()
            }
        })
        gv_list.layoutManager = GridLayoutManager(this, 3)
        gv_list.adapter = mAdapter
        gv_list.addItemDecoration(RVDecoration(this))

        rv_career_type.layoutManager = GridLayoutManager(this, 3)
        rv_career_type.adapter = mCareerTypeAdapter
    }

    private fun showChooseAlbumOrCameraDialog() {
        val dialog = PhotoChooseDialog.newInstance()
        dialog.setPhotoOpenListener(object : PhotoDialogClickListener {
            override fun onCancel() {
                dialog.dismiss()
            }

            override fun onCamera() {
                dialog.dismiss()
                // A missing camera permission is requested with code 0; onPermissionsGranted then
                // opens the camera.
                if (!EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA)) {
                    EasyPermissions.requestPermissions(getActivity(), String.format(Locale.US, "%s应用需要以下权限，请允许", getString(R.string.app_name)), 0, Manifest.permission.CAMERA)
                } else {
                    openCamera()
                }
            }

            override fun onOpenAlbum() {
                dialog.dismiss()
                // Offers only the free slots under a cap of 9: with 4 photos held, 9 - 4 = 5 more
                // can be picked.
                PictureUtils.getAlbumConfig(this@CareerSendCareerActivity, 9 - mList.size)
            }
        })
        dialog.show(this.supportFragmentManager)
    }

    private fun openCamera() {
        // Compression is on, so each result has the compressPath that getPhotos reads.
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .compress(true)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    private fun initTitle() {
        tv_header_title.text = "成长"
        toolbar.setNavigationOnClickListener { finishActivity(this) }
        tv_right_do.visibility = View.VISIBLE
        tv_right_do.text = getString(R.string.string_title_send)
        tv_right_do.setOnClickListener {
            // 点击发布
            mPresenter.teacherSendMessage()
        }
    }

    private fun updateSendPlace(){
        // With no class chosen the post counts as private.
        if(mClassList.none { it.isChoose }){
            tv_notice_send_class.text = PRIVATE_SPACE
            return
        }
        val sb = StringBuilder()
        // Chosen classes A and B build "A,B,", which is shown as "A,B".
        mClassList.forEach {
            if(it.isChoose){
                sb.append(it.className)
                sb.append(",")
            }
        }
        if(sb.isEmpty()){
            tv_notice_send_class.text = PRIVATE_SPACE
        }else{
            // Drop the trailing separator
            tv_notice_send_class.text = sb.substring(0,sb.length -1)
        }
    }

    override fun getTopicContent(): String {
        return et_career_content.text.toString()
    }

    /**
     * Topics "#x#" and "#y#" give "#x#,#y#,", with a separator after every name.
     */
    override fun getTopicNames(): String? {
        val sb = StringBuilder()
        mTopicList.forEach {
            sb.append(it.topicName)
            sb.append(",")
        }
        return sb.toString()
    }

    override fun getGrowType(): String {
        return mCareerTypeAdapter.getGrowType()
    }

    override fun getType(): String {
        val sendPlace = tv_notice_send_class.text.toString()
        // "1" means shared with classes and "2" means private, decided only by the label text.
        return if(sendPlace != PRIVATE_SPACE) "1" else "2"
    }

    override fun getClassCodes(): String {
        val sendPlace = tv_notice_send_class.text.toString()
        // Classes with codes 10 and 11 give "10,11,"; a private post sends an empty string.
        return if(sendPlace == PRIVATE_SPACE) "" else{
            val sb = StringBuilder()
            mClassList.forEach {
                sb.append(it.classCode)
                sb.append(",")
            }
            sb.toString()
        }
    }

    override fun getPhotos(): List<String> {
        val photos = mutableListOf<String>()
        if(mList.isNotEmpty()){
            mList.forEach {
                // Relies on compressed picks; each photo contributes its compressPath.
                photos.add(it.compressPath)
            }
        }
        return photos
    }

    override fun onGetTeacherClassListSuccess(response: ClassListResponse) {
        val classList = response.classList
        // A null or empty list leaves the place label as the layout set it.
        if(classList.isNullOrEmpty()){
            return
        }
        mClassList.addAll(classList)
        // Every loaded class starts chosen, so by default the post goes to all of them.
        mClassList.forEach {
            it.isChoose = true
        }
        updateSendPlace()
    }

    override fun onGetTeacherClassListFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
    }

    override fun onTeacherSendMessageSuccess() {
        showToast("发表成功")
        // Closes the screen once the post succeeds.
        finishActivity(this)
    }

    override fun onTeacherSendMessageFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
    }

    override fun showLoading() {
        showLoadingDialog("正在发表。。。")
    }

    override fun hideLoading() {
        hideLoadingDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
        // Clears the picture library's cache directory, where camera and compressed files are
        // kept.
        PictureFileUtils.deleteCacheDirFile(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Camera and album both come back under CHOOSE_REQUEST, so one branch handles
                // both.
                PictureConfig.CHOOSE_REQUEST -> runOnUiThread {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // The picks join the photos chosen before; the album offered only the slots
                    // left.
                    mList.addAll(selectList)
                    // The add cell moves behind them, or goes at 9 photos: the whole grid is redrawn.
                    mAdapter?.apply {
                        // Redraws the whole grid because the add cell moves behind the new photos,
                        // or goes away at 9.
                        notifyDataSetChanged()
                    }
                }
                // The safe cast drops a missing or differently typed extra without adding a topic.
                1 -> {
                    (data?.getSerializableExtra("data") as? SearchTopicResponse.TopicInfo)?.let {topic->
                        mTopicList.add(topic)
                        runOnUiThread{
                            // The "#" rule lets the editor mark the name as a topic object.
                            val topicObject = TObject()
                            //设置对象的规则
                            topicObject.objectRule = "#"
                            //设置对象文本，不需要拼接开头结尾对象标识
                            topicObject.objectText = topic.topicName.replace("#","")
                            // Inserts the topic into the content editor, alongside the typed text.
                            et_career_content.setObject(topicObject)
                        }
                    }
                }
                CHOOSE_PLACE_REQUEST_CODE -> {
                    data?.let {
                        // Only runs when data came back; clearing first stops classes from being
                        // duplicated.
                        mClassList.clear()
                        // The place screen sends back the chosen classes (none for a private
                        // post), replacing the local copy.
                        mClassList.addAll(data.getSerializableExtra("data") as MutableList<ClassListResponse.ClassInfo>)
                        runOnUiThread{ updateSendPlace() }
                    }

                }
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Code 0 is the camera request from onCamera, so only that grant reopens the camera.
        if (requestCode == 0 && perms.isNotEmpty()) {
            if (perms.contains(Manifest.permission.CAMERA)) {
                openCamera()
            }
        }
    }
}
