/*
 * Collects a teacher's region, school and class, then hands them to the subject screen. Tapping
 * the region field loads provinces from the city.json asset once and opens an AddressPicker, which
 * stores the picked province, city and county codes. The school chooser gets those codes, and the
 * class chooser gets the school code; both answer through onActivityResult. The identity button
 * checks region, school and class in that order before starting LoginChooseSubjectActivity. The
 * region must be filled before the school chooser opens, and the school before the class chooser.
 */
package com.valnotia.educationteacher.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import cn.addapp.pickers.entity.City
import cn.addapp.pickers.entity.County
import cn.addapp.pickers.entity.Province
import cn.addapp.pickers.listeners.OnLinkageListener
import cn.addapp.pickers.picker.AddressPicker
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
import io.reactivex.FlowableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import java.io.IOException

/**
 * Holds the choices in fields between the picker callback, the chooser results and the final
 * button, so each step reads what the earlier one stored.
 */
class LoginConfirmationInfoActivity : BaseActivity() {

    /**
     * Request codes go to startActivityForResult and are matched in onActivityResult;
     * CODE_RESULT_CHOOSE_SCHOOL_OTHER is compared against the result code of the school chooser.
     */
    companion object {
        const val CODE_REQUEST_CHOOSE_SCHOOL = 0
        const val CODE_RESULT_CHOOSE_SCHOOL_OTHER = 2
        const val CODE_REQUEST_CHOOSE_CLASS = 4
    }

    /**
     * True only when the school chooser finished with result code 2; it is reassigned on every
     * school result.
     */
    private var mIsOtherSchool = false

    /**
     * Null until a school result arrives; it is sent to the class chooser and the subject screen.
     */
    private var mSchoolCode: String? = null
    /**
     * Grades with their classes from the class chooser; set back to null when a different school
     * is picked.
     */
    private var mChooseClass:List<SchoolClassResponse.GradeInfo>? = null
    /**
     * Area ids from the picker; null until the first pick, and passed to the school chooser.
     */
    var mProvinceCode: String? = null
    var mCityCode: String? = null
    var mCountyCode: String? = null
    /**
     * Built on the first successful load and rebuilt on each later open that is not already
     * showing.
     */
    var mAddressPicker: AddressPicker? = null
    /**
     * Filled once from the asset; later opens reuse it without parsing again.
     */
    var mAddressList: MutableList<Province> = ArrayList()
    private var mDisposable: Disposable? = null


    override fun getActivity(): AppCompatActivity {
        return this
    }

    /**
     * The layout must be set before initView and initEvent, because both look views up by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_confirmation_info)
        initView()
        initEvent()
    }


    private fun initEvent() {
        findViewById<EditText>(R.id.et_input_real_name).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(tv: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Returning false keeps the default editor handling after the picker opens.
                if (EditorInfo.IME_ACTION_NEXT == actionId) {
                    showChooseAddress()
                }
                return false
            }
        })
        findViewById<TextView>(R.id.tv_city_info).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showChooseAddress()
            }
        })
        findViewById<TextView>(R.id.tv_school_name).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toChooseSchool()
            }
        })
        findViewById<TextView>(R.id.tv_class_name).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toChooseClass()
            }
        })
        findViewById<Button>(R.id.tv_choose_identity).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toChooseIdentity()
            }
        })
    }


    /**
     * On the first empty field, it toasts that field's hint and stops. Example: region filled,
     * school empty → the school hint is shown and the class is not checked.
     */
    private fun toChooseIdentity() {
        val cityInfo = findViewById<TextView>(R.id.tv_city_info).text.toString()
        // The region text is also rejected while it still contains the literal checked here.
        if (cityInfo.isEmpty() || cityInfo.indexOf("请选择") != -1) {
            showToast(findViewById<TextView>(R.id.tv_city_info).hint.toString())
            return
        }
        val schoolInfo = findViewById<TextView>(R.id.tv_school_name).text.toString()
        if (schoolInfo.isEmpty()) {
            showToast(findViewById<TextView>(R.id.tv_school_name).hint.toString())
            return
        }
        val className = findViewById<TextView>(R.id.tv_class_name).text.toString()
        if (className.isEmpty()) {
            showToast(findViewById<TextView>(R.id.tv_class_name).hint.toString())
            return
        }
        val intent = Intent(this, LoginChooseSubjectActivity::class.java)
        intent.putExtra("schoolAddress", cityInfo)
        intent.putExtra("schoolCode", mSchoolCode)
        intent.putExtra("className", className)
        intent.putExtra("schoolName", schoolInfo)
        // With no class result, a dash is sent; otherwise the code of the first class of the first
        // grade is sent.
        if (mChooseClass==null){
            intent.putExtra("classCode", "-")
        }else{
            intent.putExtra("classCode", mChooseClass!![0].classList[0].classCode)
        }
        startActivity(intent)
    }




    /**
     * The picked codes let the chooser search within the region; the chosen school comes back in
     * onActivityResult under CODE_REQUEST_CHOOSE_SCHOOL.
     */
    private fun toChooseSchool() {
        val cityInfo = findViewById<TextView>(R.id.tv_city_info).text
        if (TextUtils.isEmpty(cityInfo)) {
            showToast("请先选择省市区")
            return
        }
        val intent = Intent(this, RegisterChooseSchoolActivity::class.java)
        intent.putExtra("province", mProvinceCode)
        intent.putExtra("city", mCityCode)
        intent.putExtra("county", mCountyCode)
        startActivityForResult(intent, CODE_REQUEST_CHOOSE_SCHOOL)
    }

    /**
     * Region and school must both be set; only the school code is passed on.
     */
    private fun toChooseClass() {
        val cityInfo = findViewById<TextView>(R.id.tv_city_info).text
       if (0==cityInfo.length){
           showToast(findViewById<TextView>(R.id.tv_city_info).hint.toString())
           return
       }

        val schoolInfo = findViewById<TextView>(R.id.tv_school_name).text
        if (0==schoolInfo.length){
            showToast(findViewById<TextView>(R.id.tv_school_name).hint.toString())
            return
        }

        val intent = Intent(this, RegisterChooseClassActivity::class.java)
        intent.putExtra("schoolCode", mSchoolCode)
        startActivityForResult(intent, CODE_REQUEST_CHOOSE_CLASS)

    }


    private fun initView() {
        StatusBarUtils.darkMode(getActivity())
        StatusBarUtils.setPaddingSmart(getActivity(), findViewById(R.id.toolbar))
        initTitle()

        // The name field and its divider are hidden, so its editor action listener only fires if
        // the field is shown again.
        findViewById<EditText>(R.id.et_input_real_name).visibility = View.GONE
        findViewById<View>(R.id.v_line).visibility = View.GONE
    }

    private fun initTitle() {
        findViewById<TextView>(R.id.tv_header_title).text = getString(R.string.string_confirmation_info)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finishActivity(getActivity())
            }
        })
    }


    @SuppressLint("SetTextI18n")
    private fun showChooseAddress() {
        closeKeyBord(findViewById<EditText>(R.id.et_input_real_name), this)
        val picker = mAddressPicker
        if (null != picker) {
            if (picker.isShowing) {
                picker.show()
                return
            }
        }
        // The Flowable emits no items, only completion, so the picker setup lives in doOnComplete;
        // the disposable is kept so onDestroy can cancel it.
        mDisposable = Flowable.create<Any>(FlowableOnSubscribe {
            // The parse is skipped when the list already holds data from an earlier open.
            if (mAddressList.isEmpty()) {
                val list = arrayListOf<Province>()
                val jsonStr: String? = try {
                    ConvertUtils.toString(assets.open("city.json"))
                } catch (e: IOException) {
                    e.printStackTrace()
                    null
                }
                // A null parse result leaves the list empty, and the picker is still built from
                // that empty list.
                val data = JsonUtils.fromToList(jsonStr!!, Province::class.java)
                if (data != null) {
                    list.addAll(data)
                }
                mAddressList =list
            }
            it.onComplete()
        }, BackpressureStrategy.DROP).compose(SchedulerUtils.ioToMain()).doOnComplete(Action {
            // The cast holds because mAddressList is only ever assigned ArrayList instances in
            // this class.
            mAddressPicker = AddressPicker(getActivity(), mAddressList as ArrayList<Province>)
            mAddressPicker?.apply {
                setHideProvince(false)
                setHideCounty(false)
                setCanLoop(true)
                isWheelModeEnable = true
                setTitleText("请选择城市")
                setTitleTextColor(RUtils.getColor(R.color.color_text_black))
                setCancelText("取消")
                setSubmitText("确认")
                selectedTextColor = RUtils.getColor(R.color.color_blue)
                lineColor = RUtils.getColor(R.color.color_grey)
                submitTextColor = RUtils.getColor(R.color.color_text_black)
                cancelTextColor = RUtils.getColor(R.color.color_text_black)
                setTopBackgroundColor(RUtils.getColor(R.color.color_white))
                // Relative widths of the province, city and county wheels: 0.25, 0.25 and 0.375,
                // so the county column is widest.
                setColumnWeight(0.25f, 0.25f, 0.375f)
                // It starts on the first province and its first city.
                setSelectedIndex(0, 0)
                setOnLinkageListener(object : OnLinkageListener {
                    override fun onAddressPicked(province: Province?, city: City?, county: County?) {
                        // The shown text joins the three area names with no separator, and the ids
                        // are stored for the school chooser.
                        findViewById<TextView>(R.id.tv_city_info).text = province!!.areaName + city?.areaName + county?.areaName
                        mProvinceCode = province.areaId
                        mCityCode = city!!.areaId
                        mCountyCode = county!!.areaId
                    }
                })
                show()
            }
        }).subscribe()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a region list still loading, so no picker is built for a finished screen.
        mDisposable?.dispose()
    }


    /**
     * A null intent, such as after backing out of a chooser, leaves every stored choice unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (null == data) {
            return
        }
        when (requestCode) {
            CODE_REQUEST_CHOOSE_SCHOOL -> {
                // It is set before the extras are read, so it follows the latest school result
                // even when the school code is unchanged.
                mIsOtherSchool = resultCode == CODE_RESULT_CHOOSE_SCHOOL_OTHER
                runOnUiThread {
                    data.apply {
                        // The chooser is expected to return a SearchSchoolResponse.SchoolInfo
                        // under "schoolInfo"; the cast fails on any other type.
                        val schoolInfo = data.getSerializableExtra("schoolInfo") as SearchSchoolResponse.SchoolInfo
                        // The chosen class belongs to the previous school, so another school clears it.
                        if (schoolInfo.schoolCode != mSchoolCode) {
                            mChooseClass = null
                            findViewById<TextView>(R.id.tv_class_name).text = ""
                        }
                        findViewById<TextView>(R.id.tv_school_name).text = schoolInfo.schoolName
                        mSchoolCode = schoolInfo.schoolCode
                    }
                }
            }
            CODE_REQUEST_CHOOSE_CLASS -> {
                runOnUiThread {
                    data.apply {
                        // This replaces any earlier class choice for the current school;
                        // toChooseIdentity reads only the first class of the first grade from it.
                        mChooseClass = getSerializableExtra("chooseClass") as MutableList<SchoolClassResponse.GradeInfo>
                        val stringBuilder=StringBuilder()
                        mChooseClass?.let {
                            // join the names of all chosen classes in order
                            it.forEach { gradeInfo->
                                gradeInfo.classList.forEach {classInfo->
                                    stringBuilder.append(classInfo.className)
                                }
                            }
                        }
                        // An empty list yields an empty label, which toChooseIdentity then rejects
                        // with the class hint.
                        findViewById<TextView>(R.id.tv_class_name).text =stringBuilder.toString()
                    }
                }
            }
        }
    }



}
