/*
 * Robolectric tests that run real presenters against the local TestServer. They read each outcome
 * from stub views whose callbacks record it in fields. Each test starts a request and then waits
 * on a condition over those fields, because answers arrive asynchronously. Shared state such as
 * SystemInfo.key and the server itself is changed only inside try blocks that restore it.
 */
package com.valnotia.educationteacher

import com.valnotia.educationteacher.application.App
import com.valnotia.educationteacher.mvp.contract.LoginActivityContract
import com.valnotia.educationteacher.mvp.contract.SplashActivityContract
import com.valnotia.educationteacher.mvp.model.bean.UpgradeResponse
import com.valnotia.educationteacher.mvp.model.bean.UserInfo
import com.valnotia.educationteacher.mvp.presenter.LoginActivityPresenter
import com.valnotia.educationteacher.mvp.presenter.SplashActivityPresenter
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.RetrofitManager
import com.valnotia.educationteacher.net.rx.CConsumer
import com.valnotia.educationteacher.utils.SystemInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The path every request takes: ParamsUtils signs it, the model sends it through RetrofitManager,
 * BasePresenter.doSomething answers on the main thread and CConsumer sorts the server's codes.
 */
@RunWith(RobolectricTestRunner::class)
class BaseRequestTest {
    private val server = TestServer.server

    /**
     * Stub login view: the presenter reads phone and password from it, and each outcome callback
     * fills one field.
     */
    private class LoginView(private val mobile: String, private val secret: String) : LoginActivityContract.View {
        var user: UserInfo? = null
        var failure: String? = null
        override fun getPhone() = mobile
        override fun getPassword() = secret
        override fun isAutoLogin() = false
        override fun onLoginSuccess(userInfo: UserInfo) { user = userInfo }
        override fun onLoginFailed(errCode: String, errMsg: String) { failure = "$errCode $errMsg" }
        override fun showLoading() {}
        override fun hideLoading() {}
    }

    /**
     * All four splash outcomes write one result string, "status …", "token ok" or "code message",
     * so tests compare that text or its leading code.
     */
    private class SplashView : SplashActivityContract.View {
        var result: String? = null
        override fun onClientVersionCheckSuccess(response: UpgradeResponse) { result = "status " + response.status }
        override fun onClientVersionCheckFailed(errCode: String, errMsg: String) { result = "$errCode $errMsg" }
        override fun onDelayTokenSuccess() { result = "token ok" }
        override fun onDelayTokenFailed(errCode: String, errMsg: String) { result = "$errCode $errMsg" }
        override fun showLoading() {}
        override fun hideLoading() {}
    }

    private fun login(view: LoginView) {
        val presenter = LoginActivityPresenter()
        presenter.attachView(view)
        presenter.login()
        // Waits for either outcome, so a refused login ends the wait as well as a successful one.
        TestServer.waitFor { view.user != null || view.failure != null }
    }

    @Test
    fun signedRequestReachesTheViewsSuccess() {
        val view = LoginView("13800000001", "123456")
        login(view)
        assertEquals(null, view.failure)
        // Expected values come from the server's own store rather than being repeated in the test.
        val teacher = server.store.teachers.first { it.mobile == "13800000001" }
        assertEquals(teacher.token, view.user!!.token)
        // The login also stores the user in App.uInfo.
        assertEquals(teacher.token, App.uInfo!!.token)
        assertEquals("李梅", App.uInfo!!.name)
    }

    @Test
    fun refusalsReachTheViewsFailureWithTheServersMessage() {
        val wrongPassword = LoginView("13800000001", "654321")
        login(wrongPassword)
        assertEquals("1001 密码错误", wrongPassword.failure)

        val key = SystemInfo.key
        // Signing with a different key makes the server reject the signature even though the
        // password is right.
        SystemInfo.key = "ANOTHER_KEY"
        try {
            val badSignature = LoginView("13800000001", "123456")
            login(badSignature)
            assertEquals("1001 签名错误", badSignature.failure)
        } finally {
            // Restored so later tests sign with the real key.
            SystemInfo.key = key
        }
    }

    @Test
    fun unknownTokenIsRefusedAndTheUserDropped() {
        // A user whose token the server does not know.
        App.uInfo = UserInfo("no-such-token", "1", null, "李梅", "", "S001", "13800000001")
        val view = SplashView()
        val presenter = SplashActivityPresenter()
        presenter.attachView(view)
        presenter.delayToken()
        TestServer.waitFor { view.result != null }
        assertEquals(CConsumer.TOKEN_INVALID, view.result!!.substringBefore(" "))
        // The invalid-token path clears the stored user.
        assertNull(App.uInfo)
    }

    @Test
    fun serviceMethodsNoScreenCallsBuildTheirRequests() {
        TestServer.deviceInfo()
        val service = RetrofitManager.service
        // Retrofit sends nothing until subscription, so these two calls only build their
        // Observables.
        service.uploadImages("archives/upload", arrayOf(), mapOf())
        service.requestService(ParamsUtils.getRequestBody(mapOf()))
        // blockingFirst waits on the test thread and does not use the presenter's schedulers.
        val answer = service.gradeClassList(ParamsUtils.getRequestBody(mapOf("schoolCode" to "S001"))).blockingFirst()
        // The expected grades are the distinct grade names of the school's classes, in store
        // order.
        val grades = server.store.classes.filter { it.schoolCode == "S001" }.map { it.gradeName }.distinct()
        assertEquals(grades, answer.result.gradeList.map { it.gradeName })
    }

    @Test
    fun networkFailureReachesTheFailureCallback() {
        // the launcher reads the installed version before it checks
        TestServer.deviceInfo()
        val view = SplashView()
        val presenter = SplashActivityPresenter()
        presenter.attachView(view)
        presenter.clientVersionCheck()
        TestServer.waitFor { view.result != null }
        assertEquals("status 0", view.result)

        // Stopping the server turns the next request into a connection failure, which
        // CConsumer.onError reports as ERROR_NETWORK.
        server.stop()
        try {
            // Cleared so the wait below ends only on the second answer.
            view.result = null
            presenter.clientVersionCheck()
            TestServer.waitFor { view.result != null }
            assertEquals(CConsumer.ERROR_NETWORK, view.result!!.substringBefore(" "))
        } finally {
            // Restarted on the same port so other tests still reach it.
            server.start(server.port)
        }
    }
}
