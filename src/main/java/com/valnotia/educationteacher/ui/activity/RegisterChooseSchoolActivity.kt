/*
 * Lists the schools that the presenter finds for a region and returns the school the user taps to
 * the calling screen. The "other school" button instead opens the phone dialer with the service
 * number, asking for CALL_PHONE first if it has not been granted. The presenter is attached during
 * construction. onCreate reads the province, city and county codes, builds the list over an empty
 * mList shared with the adapter, and then starts the search. The presenter reads those codes
 * through the getters and sends the results back to onSearchSchoolSuccess, which appends them and
 * refreshes the adapter. A typed school name from the input dialog goes back under "schoolName",
 * while a tapped school goes back under "schoolInfo".
 */
package com.valnotia.educationteacher.ui.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.dialog.InputDialog
import com.valnotia.educationteacher.dialog.InputDialogClickListener
import com.valnotia.educationteacher.mvp.contract.RegisterChooseSchoolActivityContract
import com.valnotia.educationteacher.mvp.model.bean.SearchSchoolResponse
import com.valnotia.educationteacher.mvp.presenter.RegisterChooseSchoolActivityPresenter
import com.valnotia.educationteacher.ui.activity.adapter.SchoolChooseAdapter
import com.valnotia.educationteacher.ui.listener.OnClickListener
import com.valnotia.educationteacher.utils.StatusBarUtils
import com.valnotia.educationteacher.widget.recycleritemdecoration.RVDecoration
import kotlinx.android.synthetic.main.activity_choose_school.*
import pub.devrel.easypermissions.EasyPermissions
import java.util.Locale

class RegisterChooseSchoolActivity : BaseActivity(), RegisterChooseSchoolActivityContract.View {
    override fun getActivity(): AppCompatActivity {
        return this
    }

    companion object {
        const val CODE_RESULT_CHOOSE_SCHOOL_SYSTEM = 1
        /**
         * Passed to setResult both for a tapped school and for a typed name; the two cases differ
         * only by the extra key.
         */
        const val CODE_RESULT_CHOOSE_SCHOOL_OTHER = 2
    }

    private val mPresenter by lazy {
        RegisterChooseSchoolActivityPresenter()
    }

    /**
     * Nullable because initRecyclerView creates it, and onSearchSchoolSuccess reaches it through a
     * safe call.
     */
    private var mAdapter: SchoolChooseAdapter? = null

    private var mProvinceCode: String? = null
    private var mCityCode: String? = null
    private var mCountyCode: String? = null

    /**
     * The adapter shares this list, and search results are appended to it.
     */
    private var mList: MutableList<SearchSchoolResponse.SchoolInfo> = mutableListOf()

    init {
        mPresenter.attachView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_school)
        initIntent()
        initView()
        initEvent()
        // Runs after initView, so mAdapter already exists even if the success callback arrives at
        // once.
        mPresenter.searchSchool()
    }

    private fun initIntent() {
        // Each code is null when its extra is missing and reaches the presenter through the
        // getters below.
        mProvinceCode = intent.getStringExtra("province")
        mCityCode = intent.getStringExtra("city")
        mCountyCode = intent.getStringExtra("county")
    }

    private fun initEvent() {
        tv_other_school.setOnClickListener {
            // Without the permission, this asks for it with request code 0 and a rationale that
            // includes the app name; the dial then happens in onPermissionsGranted.
            if (!EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE)) {
                EasyPermissions.requestPermissions(
                    this, String.format(
                        Locale.US, "%s应用需要以下权限，请允许",
                        getString(R.string.app_name)
                    ), 0, Manifest.permission.CALL_PHONE
                )
            } else {
                callPhone()
            }
        }
    }

    private fun callPhone() {
        // ACTION_DIAL opens the dialer with the number filled in and leaves the user to place the
        // call.
        val intent = Intent(Intent.ACTION_DIAL)
        // The number comes from a string resource and gets the tel: scheme so the dialer accepts
        // it.
        val data = Uri.parse("tel:${getString(R.string.string_title_service_telephone)}")
        intent.data = data
        startActivity(intent)
    }

    private fun showInputDialog() {
        val dialog = InputDialog.newInstance("提示", "请填写学校名称", "取消", "确认", true)
        dialog.setListener(object : InputDialogClickListener {
            override fun onCancel() {
                dialog.dismiss()
            }

            // Dismisses the dialog first, then returns the typed text under "schoolName" and
            // finishes on the UI thread.
            override fun onOk(content: String) {
                dialog.dismiss()
                val intent = Intent()
                intent.putExtra("schoolName", content)
                setResult(CODE_RESULT_CHOOSE_SCHOOL_OTHER, intent)
                runOnUiThread {
                    finishActivity()
                }
            }

        })
        dialog.show(supportFragmentManager)
    }

    /**
     * Wraps the base class's finishActivity(this) so that listeners and lambdas can close the
     * screen without passing the activity.
     */
    private fun finishActivity() {
        finishActivity(this)
    }

    private fun initView() {
        StatusBarUtils.darkMode(this)
        StatusBarUtils.setPaddingSmart(this, toolbar)
        initTitle()
        initRecyclerView()
    }

    private fun initRecyclerView() {
        rv_list.layoutManager = LinearLayoutManager(this)
        rv_list.addItemDecoration(RVDecoration(this))
        mAdapter = SchoolChooseAdapter(this, mList, object : OnClickListener {
            override fun onClick(position: Int) {
                val intent = Intent()
                // position must be a valid index into mList.
                intent.putExtra("schoolInfo", mList[position])
                // Returns the chosen SchoolInfo under "schoolInfo" and closes the screen straight
                // away.
                setResult(CODE_RESULT_CHOOSE_SCHOOL_OTHER, intent)
                finishActivity()
            }
        })
        rv_list.adapter = mAdapter
    }

    override fun getProvinceCode(): String? {
        return mProvinceCode
    }

    override fun getCityCode(): String? {
        return mCityCode
    }

    override fun getCountyCode(): String? {
        return mCountyCode
    }

    override fun onSearchSchoolSuccess(response: SearchSchoolResponse) {
        // Appends rather than replaces, so a second success would add its schools after the
        // existing ones.
        mList.addAll(response.schoolList)
        mAdapter?.notifyDataSetChanged()
    }

    override fun onSearchSchoolFailed(errCode: String, errMsg: String) {
        showToast(errMsg)
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun hideLoading() {
        hideLoadingDialog()
    }

    private fun initTitle() {
        tv_header_title.text = getString(R.string.string_title_choose_school)
        toolbar.setNavigationOnClickListener { finishActivity() }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Request code 0 is the one used by the other-school button; the dial happens only when
     * CALL_PHONE is among the granted permissions.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        if (requestCode == 0) {
            if (perms.isNotEmpty() && perms.contains(Manifest.permission.CALL_PHONE)) {
                callPhone()
            }
        }
    }
}
