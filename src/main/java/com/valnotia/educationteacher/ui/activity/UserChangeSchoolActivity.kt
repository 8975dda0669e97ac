/*
 * Lets the user choose a province, city and county, lists the schools found for that county, and
 * switches their school to a tapped one. The address picker's province data comes from city.json
 * through an RxJava Flowable composed with SchedulerUtils.ioToMain, and the picker is built and
 * shown once that load completes. Picking a county stores its areaId in mAreaCode and asks the
 * presenter to search; getAreaCode returns that value. When results arrive, they replace
 * mSchoolList and the adapter is refreshed. Confirming a row stores its index for getSchoolCode
 * and asks the presenter to update, and either outcome clears that index; another button dials the
 * service number once CALL_PHONE is held.
 */
package com.valnotia.educationteacher.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar

import cn.addapp.pickers.entity.City
import cn.addapp.pickers.entity.County
import cn.addapp.pickers.entity.Province
import cn.addapp.pickers.listeners.OnLinkageListener
import cn.addapp.pickers.picker.AddressPicker
import cn.addapp.pickers.util.ConvertUtils

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.dialog.BasicDialog
import com.valnotia.educationteacher.dialog.InputDialogClickListener
import com.valnotia.educationteacher.mvp.contract.UserChangeSchoolActivityContract
import com.valnotia.educationteacher.mvp.model.bean.SearchSchoolResponse
import com.valnotia.educationteacher.mvp.model.bean.SearchSchoolResponse.SchoolInfo
import com.valnotia.educationteacher.mvp.presenter.UserChangeSchoolActivityPresenter
import com.valnotia.educationteacher.net.rx.SchedulerUtils
import com.valnotia.educationteacher.ui.activity.adapter.SchoolChooseAdapter
import com.valnotia.educationteacher.ui.listener.OnClickListener
import com.valnotia.educationteacher.utils.JsonUtils
import com.valnotia.educationteacher.utils.RUtils
import com.valnotia.educationteacher.utils.StatusBarUtils
import com.valnotia.educationteacher.widget.recycleritemdecoration.RVDecoration

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.disposables.Disposable

import java.io.IOException
import java.util.ArrayList
import java.util.Locale

import kotlinx.android.synthetic.main.activity_user_change_school.*

import pub.devrel.easypermissions.EasyPermissions

class UserChangeSchoolActivity : BaseActivity(), UserChangeSchoolActivityContract.View {

    /**
     * This list is never reassigned, only cleared and refilled; the same instance is handed to the
     * adapter in initRecyclerView.
     */
    private val mSchoolList = ArrayList<SchoolInfo>()
    private var mAdapter: SchoolChooseAdapter? = null
    private val mPresenter: UserChangeSchoolActivityPresenter by lazy { UserChangeSchoolActivityPresenter() }
    /**
     * This holds the mSchoolList index of the school waiting to be updated; -1 means no update is
     * pending.
     */
    private var mUpdateSchoolPosition: Int=-1

    /**
     * This is filled from city.json only while it is empty, so later picker openings reuse the
     * parsed provinces.
     */
    var mAddressList: ArrayList<Province> = arrayListOf()
    /**
     * It holds the areaId of the last picked county and stays null until a pick is made.
     */
    var mAreaCode: String? = null// 区域码
    //地址选择器
    lateinit var mAddressPicker: AddressPicker
    /**
     * Each address load overwrites this field, and onDestroy disposes the latest one.
     */
    private var mDisposable: Disposable? = null

    override fun getActivity(): AppCompatActivity {
        return this
    }
    /**
     * The view is attached in the initializer, before onCreate runs, and onDestroy detaches it.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_change_school)
        initView()
        initEvent()
    }

    private fun initEvent() {
        tv_provinces.setOnClickListener { showChooseAddress() }
        tv_other_school.setOnClickListener {
            // The permission is requested with request code 0, and onPermissionsGranted dials only
            // for that code; the rationale text puts the app name in front of the fixed message.
            if (!EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE)) {
                EasyPermissions.requestPermissions(this, String.format(Locale.US,"%s应用需要以下权限，请允许",getString(R.string.app_name)), 0, Manifest.permission.CALL_PHONE)
            }else{
                callPhone()
            }
        }
    }

    private fun callPhone() {
        // ACTION_DIAL opens the dialer with the number already filled in.
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:${getString(R.string.string_title_service_telephone)}")
        startActivity(intent)
    }

    private fun initView() {
        StatusBarUtils.darkMode(this)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        StatusBarUtils.setPaddingSmart(this, toolbar)
        initTitle()
        initRecyclerView()
    }

    private fun initRecyclerView() {
        // A row click sends its adapter position to the confirmation dialog.
        mAdapter = SchoolChooseAdapter(this, mSchoolList, object : OnClickListener {
            override fun onClick(position: Int) {
                showUpdateDialog(position)
            }
        })
        rv_list.layoutManager = LinearLayoutManager(this)
        rv_list.addItemDecoration(RVDecoration(this))
        rv_list.adapter = mAdapter
    }

    private fun showUpdateDialog(position: Int) {
        // position indexes mSchoolList directly, so it has to be within the current list.
        val schoolName = mSchoolList[position].schoolName
        val dialog = BasicDialog.newInstance("是否将学校修改为：$schoolName?", "取消", "确认")
        dialog.setDialogListener(object : InputDialogClickListener {
            override fun onCancel() {
                dialog.dismiss()
            }

            override fun onOk(content: String) {
                // The index is stored before updateSchool is called, so getSchoolCode can return
                // this row's code.
                mUpdateSchoolPosition=position
                mPresenter.updateSchool()
                dialog.dismiss()
            }
        })
        dialog.show(supportFragmentManager)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
        mDisposable?.dispose()
    }

    private fun initTitle() {
        toolbar.setNavigationOnClickListener { finishActivity(this@UserChangeSchoolActivity) }
        tv_header_title.text = getString(R.string.string_title_choose_school)
    }


    @SuppressLint("SetTextI18n")
    private fun showChooseAddress() {
        // A picker that exists and is showing is just shown again; in every other case, including
        // an existing but hidden picker, the load runs and a new picker is built.
        if (::mAddressPicker.isInitialized) {
            if (mAddressPicker.isShowing) {
                mAddressPicker.show()
                return
            }
        }
        mDisposable = Flowable.create<Any>(FlowableOnSubscribe {
            // The JSON is parsed only on the first load; after that the emitter completes straight
            // away.
            if (mAddressList.isEmpty()) {
                mAddressList = ArrayList()
                var json: String? = null
                try {
                    json = ConvertUtils.toString(assets.open("city.json"))
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                val provinceList = JsonUtils.fromToList(json!!, Province::class.java)
                provinceList?.let { mAddressList.addAll(it) }
            }
            // No items are emitted, so only completion drives doOnComplete.
            it.onComplete()
        }, BackpressureStrategy.DROP)
                .compose(SchedulerUtils.ioToMain())
                .doOnComplete {
                    // A new picker replaces any earlier instance each time a load completes.
                    mAddressPicker = AddressPicker(this@UserChangeSchoolActivity, mAddressList)
                    mAddressPicker.setHideProvince(false)
                    mAddressPicker.setHideCounty(false)
                    mAddressPicker.setCanLoop(true)
                    mAddressPicker.setWheelModeEnable(true)
                    mAddressPicker.setTitleText("请选择城市")
                    mAddressPicker.setTitleTextColor(RUtils.getColor(R.color.color_text_black))
                    mAddressPicker.setCancelText("取消")
                    mAddressPicker.setSubmitText("确认")
                    mAddressPicker.setSelectedTextColor(RUtils.getColor(R.color.color_blue))
                    mAddressPicker.setLineColor(RUtils.getColor(R.color.color_grey))
                    mAddressPicker.setSubmitTextColor(RUtils.getColor(R.color.color_text_black))
                    mAddressPicker.setCancelTextColor(RUtils.getColor(R.color.color_text_black))
                    mAddressPicker.setTopBackgroundColor(RUtils.getColor(R.color.color_white))
                    // The province and city columns get 0.25 each and the county gets 0.375, so
                    // the county column is 1.5 times the weight of each of the others.
                    mAddressPicker.setColumnWeight(.25f, .25f, .375f)//省份、地级市、县级市 比例
                    // The picker opens on the first province and its first city.
                    mAddressPicker.setSelectedIndex(0, 0)
                    mAddressPicker.setOnLinkageListener(object : OnLinkageListener {
                        override fun onAddressPicked(province: Province, city: City?, county: County) {
                            tv_provinces.text = "${province.areaName}${city?.areaName}${county.areaName}"
                            // The county's areaId becomes the area code before the search, so the
                            // search sees the new selection.
                            mAreaCode = county.areaId
                            mPresenter.searchSchool()
                        }
                    })
                    mAddressPicker.show()
                }.subscribe()
    }

    override fun getAreaCode(): String? {
        return mAreaCode
    }

    override fun onSearchSchoolSuccess(response: SearchSchoolResponse) {
        // The previous results are dropped, so the list shows only the latest county's schools.
        mSchoolList.clear()
        mSchoolList.addAll(response.schoolList)
        mAdapter?.notifyDataSetChanged()
    }

    override fun onSearchSchoolFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
    }

    override fun getSchoolCode(): String? {
        // While no update is pending, null is returned instead of indexing the list.
        if(mUpdateSchoolPosition==-1){
            return null
        }
        // An empty list gives null; a non-empty list is indexed directly by the stored position.
        return if(!mSchoolList.isEmpty()){
            mSchoolList[mUpdateSchoolPosition].schoolCode
        }else{
            null
        }
    }

    override fun onUpdateSchoolSuccess() {
        // Clearing the index here and on failure ensures a later update call with no new
        // confirmation gets null.
        mUpdateSchoolPosition=-1
    }

    override fun onUpdateSchoolFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
        mUpdateSchoolPosition=-1
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun hideLoading() {
        hideLoadingDialog()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Only request code 0 with CALL_PHONE among the granted permissions goes on to dial.
        if (requestCode == 0 && perms.isNotEmpty()
                && perms.contains(Manifest.permission.CALL_PHONE)) {
            callPhone()
        }
    }
}
