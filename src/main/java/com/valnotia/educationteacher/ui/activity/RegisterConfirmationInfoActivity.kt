/*
 * Collects a teacher's real name, region, school and class during registration, then forwards them
 * with the phone, code and password from the launching intent to RegisterChooseSubjectActivity.
 * The region comes from an AddressPicker filled with provinces parsed once from the city.json
 * asset off the main thread. The region codes it stores feed the school chooser, and the returned
 * school code feeds the class chooser. Both choosers report back through onActivityResult. The
 * screens must be used in order: region before school and school before class, and a different
 * school clears the class already chosen.
 */
package com.valnotia.educationteacher.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import cn.addapp.pickers.entity.City
import cn.addapp.pickers.entity.County
import cn.addapp.pickers.entity.Province
import cn.addapp.pickers.listeners.OnLinkageListener
import cn.addapp.pickers.listeners.OnMoreItemPickListener
import cn.addapp.pickers.picker.AddressPicker
import cn.addapp.pickers.picker.LinkagePicker
import cn.addapp.pickers.util.ConvertUtils
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.mvp.model.bean.SchoolClassResponse
import com.valnotia.educationteacher.mvp.model.bean.SearchSchoolResponse
import com.valnotia.educationteacher.net.rx.SchedulerUtils
import com.valnotia.educationteacher.utils.JsonUtils
import com.valnotia.educationteacher.utils.RUtils
import com.valnotia.educationteacher.utils.StatusBarUtils
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_register_confirmation_info.*
import java.io.IOException

/**
 *   填写确认信息
 **/
@SuppressLint("CheckResult")
class RegisterConfirmationInfoActivity : BaseActivity() {
    /**
     * Filled from the launching intent in initIntent and passed on unchanged to the subject
     * screen.
     */
    private var mPhone : String ?= null
    private var mCode : String?= null
    private var mPassword : String ?= null
    /**
     * Set only from the school chooser's result; the class chooser and the subject screen both
     * read it.
     */
    private var mSchoolCode : String ?= null
    // 是否为其他学校
    private var mIsOtherSchool = false
    /**
     * These three area ids are set only when the address picker is confirmed, and are sent to the
     * school chooser.
     */
    private var mProvinceCode : String?= null
    private var mCityCode : String?= null
    private var mCountyCode : String?= null
    /**
     * A new picker is built every time the address picker is opened while not already showing;
     * only the parsed province list is reused.
     */
    var mAddressPicker : AddressPicker?= null
    var mClassPicker : LinkagePicker?= null
    /**
     * Caches the parsed provinces, so city.json is read and parsed only on the first open that
     * finds the list empty.
     */
    var mAddressList = mutableListOf<Province>()
    /**
     * Grades returned by the class chooser; null means no class has been picked yet or the school
     * changed.
     */
    private var mChooseClass : MutableList<SchoolClassResponse.GradeInfo>? = null
    /**
     * Holds only the region-loading subscription, so onDestroy can cancel it.
     */
    private var mDisposable : Disposable? = null

    override fun getActivity(): AppCompatActivity {
        return this@RegisterConfirmationInfoActivity
    }

    /**
     * initIntent and initEvent both run after setContentView, because the event setup touches the
     * synthetic view properties.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_confirmation_info)
        initIntent()
        initView()
        initEvent()
    }

    private fun initIntent(){
        mPhone = intent.getStringExtra("phone")
        mCode = intent.getStringExtra("code")
        mPassword = intent.getStringExtra("password")
    }

    /**
     * Pressing Next on the name field opens the region picker; returning false leaves the editor
     * action unconsumed.
     */
    private fun initEvent() {
        et_input_real_name.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_NEXT){
                showChooseAddress()
            }
           false
        }
        tv_city_info.setOnClickListener { showChooseAddress() }
        tv_school_name.setOnClickListener { toChooseSchool() }
        tv_class_name.setOnClickListener { toChooseClass() }
        tv_choose_identity.setOnClickListener { toChooseIdentity() }
    }

    private fun toChooseIdentity(){
        // Fields are checked in screen order, and only the first empty one is reported, using that
        // field's own hint as the message.
        if (et_input_real_name.text.toString().isEmpty()){
            showToast(et_input_real_name.hint.toString())
        }else if (tv_city_info.text.toString().isEmpty() || tv_city_info.text.toString().indexOf("请选择")!=-1){
            showToast(tv_city_info.hint.toString())
        }else if (tv_school_name.text.toString().isEmpty()){
            showToast(tv_school_name.hint.toString())
        }else if (tv_class_name.text.toString().isEmpty()){
            showToast(tv_class_name.hint.toString())
        }else{
            val intent = Intent(this,RegisterChooseSubjectActivity::class.java)
            intent.putExtra("phone",mPhone)
            intent.putExtra("realName",et_input_real_name.text.toString())
            intent.putExtra("schoolAddress",tv_city_info.text.toString())
            intent.putExtra("schoolCode",mSchoolCode)
            intent.putExtra("className",tv_class_name.text.toString())
            intent.putExtra("code",mCode)
            intent.putExtra("schoolName",tv_school_name.text.toString())
            intent.putExtra("password",mPassword)
            // Only the first class of the first returned grade is sent. With no list, "-" is sent,
            // e.g. when the class text was filled some other way.
            if (mChooseClass == null){
                intent.putExtra("classCode","-")
            }else{
                intent.putExtra("classCode",mChooseClass!![0].classList[0].classCode)
            }
            startActivity(intent)
        }
    }

    // 选择学校
    private fun toChooseSchool(){
        // Checks only the region text, not the stored area ids.
        if (TextUtils.isEmpty(tv_city_info.text)){
            showToast("请先选择省市区")
        }else{
            val intent = Intent(this,RegisterChooseSchoolActivity::class.java)
            intent.putExtra("province", mProvinceCode)
            intent.putExtra("city", mCityCode)
            intent.putExtra("county", mCountyCode)
            startActivityForResult(intent,CODE_REQUEST_CHOOSE_SCHOOL)
        }
    }

    // 选择班级
    private fun toChooseClass(){
        // Region first, then school; each failure shows that field's hint.
        if (tv_city_info.text.isEmpty()){
            showToast(tv_city_info.hint.toString())
        }else if (tv_school_name.text.isEmpty()){
            showToast(tv_school_name.hint.toString())
        }else{
            val intent = Intent(this,RegisterChooseClassActivity::class.java)
            intent.putExtra("schoolCode",mSchoolCode)
            startActivityForResult(intent, CODE_REQUEST_CHOOSE_CLASS)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showClassPicker() {
        // Calls show again on a picker that is already visible; otherwise it builds a fresh one.
        if (mClassPicker != null && mClassPicker!!.isShowing){
            mClassPicker!!.show()
        }else{
            Flowable.create<LinkagePicker.DataProvider>({emitter ->
                emitter.onNext(object : LinkagePicker.DataProvider{
                    override fun provideFirstData(): MutableList<String> {
                        return mutableListOf("一","二","三","四","五","六")
                    }

                    override fun isOnlyTwo(): Boolean {
                        return true
                    }

                    override fun provideSecondData(firstIndex: Int): MutableList<String> {
                        val data = arrayListOf<String>()
                        for (i in 1..20) {
                            data.add(i.toString())
                        }
                        return data
                    }

                    override fun provideThirdData(firstIndex: Int, secondIndex: Int): MutableList<String>? {
                        return null
                    }
                })
                // The provider is emitted once, and the picker is built in doOnNext after ioToMain
                // moves delivery to the main thread.
                emitter.onComplete()
            },BackpressureStrategy.DROP)
                    .compose(SchedulerUtils.ioToMain())
                    .doOnNext{dataProvider ->
                        mClassPicker = LinkagePicker(this@RegisterConfirmationInfoActivity,dataProvider)
                        val classPicker = mClassPicker!!
                        classPicker.setCanLoop(true)
                        classPicker.setTitleText("请选择班级")
                        classPicker.setLabel("年级             ", "班")
                        classPicker.setSelectedIndex(0, 0)
                        classPicker.setSelectedTextColor(RUtils.getColor(R.color.color_blue))
                        classPicker.setLineColor(RUtils.getColor(R.color.color_grey))
                        classPicker.setColumnWeight(0.25f,0.25f)
                        classPicker.setOnMoreItemPickListener(object : OnMoreItemPickListener<Any>{
                            override fun onItemPicked(options1: Any?, options2: Any?, options3: Any?) {
                                tv_class_name.text = "${options1}年级${options2}班"
                            }
                        })
                        classPicker.show()
                    }.subscribe()
        }
    }


    /**
     * Darkens status bar icons and pads the toolbar below the status bar before the title is set.
     */
    private fun initView() {
        StatusBarUtils.darkMode(this)
        StatusBarUtils.setPaddingSmart(this, toolbar)
        initTitle()
    }

    private fun initTitle() {
        tv_header_title.text = getString(R.string.string_confirmation_info)
        // The back arrow closes this screen through the base class.
        toolbar.setNavigationOnClickListener { finishActivity(this) }
    }

    @SuppressLint("SetTextI18n")
    private fun showChooseAddress() {
        // 关掉软键盘
        closeKeyBord(et_input_real_name,this@RegisterConfirmationInfoActivity)
        // Only a picker that is on screen is reused.
        if (mAddressPicker != null && mAddressPicker!!.isShowing){
            mAddressPicker!!.show()
        }else{
            // The source only completes and never emits, so the picker is built in doOnComplete on
            // the main thread after the asset work.
            mDisposable = Flowable.create<Any>({emitter ->
                if (mAddressList.isEmpty()){
                    // Swapped for an ArrayList, so the cast when building the picker holds.
                    mAddressList = arrayListOf()
                    var json : String ?= null
                    try {
                        val inputStream = assets.open("city.json")
                        json = ConvertUtils.toString(inputStream)
                    }catch (e : IOException){
                        e.printStackTrace()
                    }
                    // If the asset read failed, json is still null here and the !! throws inside
                    // the source, so no picker is built.
                    val provinceList : List<Province>? = JsonUtils.fromToList(json!!,Province::class.java)
                    if (provinceList != null) {
                        mAddressList.addAll(provinceList)
                    }
                }
                emitter.onComplete()
            },BackpressureStrategy.DROP)
                    .compose(SchedulerUtils.ioToMain())
                    .doOnComplete {
                        // mutableListOf and arrayListOf both give a java.util.ArrayList, which is
                        // why this cast works.
                        mAddressPicker = AddressPicker(this@RegisterConfirmationInfoActivity,mAddressList as ArrayList<Province>)
                        val addressPicker = mAddressPicker!!
                        addressPicker.setHideProvince(false)//不隐藏省份
                        addressPicker.setHideCounty(false)//显示区县
                        addressPicker.setCanLoop(true)
                        addressPicker.setWheelModeEnable(true)
                        addressPicker.setTitleText("请选择城市")
                        addressPicker.setTitleTextColor(RUtils.getColor(R.color.color_text_black))
                        addressPicker.setCancelText("取消")
                        addressPicker.setSubmitText("确认")
                        addressPicker.setSelectedTextColor(RUtils.getColor(R.color.color_blue))
                        addressPicker.setLineColor(RUtils.getColor(R.color.color_grey))
                        addressPicker.setSubmitTextColor(RUtils.getColor(R.color.color_text_black))
                        addressPicker.setCancelTextColor(RUtils.getColor(R.color.color_text_black))
                        addressPicker.setTopBackgroundColor(RUtils.getColor(R.color.color_white))
                        // Province, city and county columns get weights of 0.25, 0.25 and 0.375.
                        addressPicker.setColumnWeight(25f / 100, 25f / 100, 37.5f / 100)
                        addressPicker.setSelectedIndex(0, 0)
                        addressPicker.setOnLinkageListener(object : OnLinkageListener{
                            override fun onAddressPicked(province: Province?, city: City?, county: County?) {
                                // The shown region is the three area names joined with no
                                // separator, and the ids are stored for the school chooser.
                                tv_city_info.text = province!!.areaName + city?.areaName + county?.areaName
                                mProvinceCode = province.areaId
                                mCityCode = city!!.areaId
                                mCountyCode = county!!.areaId
                            }
                        })
                        addressPicker.show()
                    }.subscribe()
        }
    }

    /**
     * Lets the base class tear down first, then cancels a region load that may still be running.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Stops a region list still loading, so no picker is built for a finished screen.
        mDisposable?.dispose()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without data, such as leaving a chooser with no selection, change nothing.
        if (data != null){
            when(requestCode){
                CODE_REQUEST_CHOOSE_SCHOOL ->{
                    // True only when the school chooser returns the "other" result code; any other
                    // code resets it to false.
                    mIsOtherSchool = resultCode == CODE_RESULT_CHOOSE_SCHOOL_OTHER
                    runOnUiThread{
                        val schoolInfo = data.getSerializableExtra("schoolInfo") as SearchSchoolResponse.SchoolInfo
                        // The chosen class belongs to the previous school, so another school clears it.
                        if (schoolInfo.schoolCode != mSchoolCode){
                            mChooseClass = null
                            tv_class_name.text = ""
                        }
                        tv_school_name.text = schoolInfo.schoolName
                        mSchoolCode = schoolInfo.schoolCode
                    }
                }
                CODE_REQUEST_CHOOSE_CLASS ->{
                    runOnUiThread {
                        // Replaces the previous class choice wholesale with the chooser's list.
                        mChooseClass = data.getSerializableExtra("chooseClass") as MutableList<SchoolClassResponse.GradeInfo>
                        val builder = StringBuilder()
                        mChooseClass?.let {
                            // Class names of every grade are joined with no separator, so classes
                            // named "1班" and "2班" display as "1班2班".
                            for (gradeInfo in it){
                                for (classInfo in gradeInfo.classList){
                                    builder.append(classInfo.className)
                                }
                            }
                        }
                        tv_class_name.text = builder.toString()
                    }
                }
            }
        }
    }

    /**
     * The request codes tell the two chooser results apart, and the result codes are compared
     * against the school chooser's resultCode.
     */
    companion object {
        const val CODE_REQUEST_CHOOSE_SCHOOL = 0x00
        const val CODE_RESULT_CHOOSE_SCHOOL_SYSTEM = 0x01
        const val CODE_RESULT_CHOOSE_SCHOOL_OTHER = 0x02
        const val CODE_REQUEST_CHOOSE_CLASS = 0x04
    }
}
