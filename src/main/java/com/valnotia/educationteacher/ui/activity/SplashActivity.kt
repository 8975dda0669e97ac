/*
 * Runs the startup sequence and then routes the user to the main screen or the login screen. The
 * sequence is a permission check, a client version check, a token extension for logged-in users,
 * reading the SIM and device identifiers, and a countdown on a skip button. Each step continues
 * from the callback of the one before it: checkPermission or onPermissionsGranted, the
 * version-check callbacks, the token callbacks, startAnimation, and finally startDownCount.
 * mDisposable links the countdown, the skip button and onDestroy so that startMainActivity runs
 * once.
 */
package com.valnotia.educationteacher.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.telephony.TelephonyManager
import android.view.View

import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.application.App
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.mvp.contract.SplashActivityContract
import com.valnotia.educationteacher.mvp.model.bean.UpgradeResponse
import com.valnotia.educationteacher.mvp.presenter.SplashActivityPresenter
import com.valnotia.educationteacher.net.rx.SchedulerUtils
import com.valnotia.educationteacher.utils.SystemInfo

import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_splash.*

import java.util.Locale
import java.util.concurrent.TimeUnit

import pub.devrel.easypermissions.EasyPermissions

class SplashActivity : BaseActivity(), SplashActivityContract.View {
    private val mPresenter:SplashActivityPresenter by lazy { SplashActivityPresenter() }

    init {
        mPresenter.attachView(this)
    }

    /**
     * Stays null until the countdown starts, so the skip button does nothing during the earlier
     * network steps.
     */
    private var mDisposable:Disposable?=null
    override fun getActivity(): AppCompatActivity {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        checkPermission()
        initEvent()
        initUI()
    }

    private fun initUI(){
        val ui = App.uInfo
        // Shows the stored user's school, or nothing when no user is stored.
        tv_school_name.text = ui?.schoolName?:""
    }


    private fun initEvent() {
        tv_next.setOnClickListener(View.OnClickListener {
            if (mDisposable!=null) {
                mDisposable?.dispose()
                // Disposing first cancels the countdown's completion, so skipping does not route a
                // second time.
                startMainActivity()
            }
        })
    }
    private fun checkPermission(){
        // The decision rests only on storage permission. If storage was granted earlier but phone
        // state was not, no request is made and startAnimation skips reading identifiers.
        val hasPermission = EasyPermissions.hasPermissions(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (!hasPermission){
            val perms = arrayOf(Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // Request code 0 is the code onPermissionsGranted checks for.
            EasyPermissions.requestPermissions(this,String.format(Locale.US,"%s应用需要以下权限，请允许",getString(R.string.app_name)),0,*perms)
        }else{
            SystemInfo.initSystemInfo()
            mPresenter.clientVersionCheck()
        }
    }
    @SuppressLint("HardwareIds")
    private fun startAnimation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            val tm=App.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            SystemInfo.SimSerialNumber = tm.simSerialNumber
            // A null device id is stored as an empty string.
            SystemInfo.imei = tm.deviceId ?: ""
        }
        startDownCount()
    }

    @SuppressLint("SetTextI18n")
    fun startDownCount(){
        // Emits 0, 1 and 2 one second apart starting at once, so the label reads 3, 2, 1.
        // Completion follows the last item, about two seconds in.
        mDisposable=Flowable.intervalRange(0,3,0,1,TimeUnit.SECONDS)
                .compose(SchedulerUtils.ioToMain<Long>())
                .doOnNext { count->
                    tv_next.text = "跳过(${(3L -count)})"
                }.doOnComplete {
                    // Runs on the main thread, since ioToMain moves the callbacks there.
                    startMainActivity()
                }.subscribe()
    }

    private fun startMainActivity(){
        val ui = App.uInfo
        // With no stored user the app goes straight to login.
        if (ui==null){
            startActivity(LoginActivity::class.java)
        }else{
            // Only userType "1" reaches the main screen; any other type has its stored user
            // cleared and is sent to login.
            if (ui.userType == "1"){
                startActivity(Intent(this, MainActivity::class.java))
            }else{
                App.uInfo = null
                startActivity(LoginActivity::class.java)
            }

        }

        // Finishing the splash keeps Back from returning to it.
        finishActivity(this)
    }

    override fun onDelayTokenSuccess() {
        startAnimation()
    }

    /**
     * A failed token extension does not block startup; it continues exactly as on success.
     */
    override fun onDelayTokenFailed(errCode: String, errMsg: String) {
        startAnimation()
    }

    override fun onClientVersionCheckSuccess(response: UpgradeResponse) {
        // Status "2" (offered) or "3" (forced) is stored as a pending upgrade. Either way startup continues.
        if (response.status == "2" || response.status == "3"){
            //需要更新
            App.upgrade = response
        }
        if (App.uInfo != null){
            // Logged-in users extend their token first, and startAnimation follows from the token
            // callbacks.
            mPresenter.delayToken()
        }else{
            startAnimation()
        }

    }

    override fun onClientVersionCheckFailed(errCode: String, errMsg: String) {
        // A failed version check falls through to the same path as a success, just without storing
        // an upgrade.
        if (App.uInfo != null){
            mPresenter.delayToken()
        }else{
            startAnimation()
        }
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun hideLoading() {
        hideLoadingDialog()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Startup continues here only when both permissions arrive together under code 0;
        // otherwise nothing in this class starts the version check or countdown.
        if (requestCode==0 && perms.isNotEmpty() && perms.contains(Manifest.permission.READ_PHONE_STATE) && perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            SystemInfo.initSystemInfo()
            mPresenter.clientVersionCheck()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a running countdown so startMainActivity cannot fire after the screen is
        // destroyed.
        mDisposable?.dispose()
    }
}
