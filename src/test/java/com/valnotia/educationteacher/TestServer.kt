/*
 * Starts one shared server on first use and points the app's base URL at it, signs a teacher in
 * with a fresh token kept in both the store and App.uInfo, and pumps the main looper so that
 * posted callbacks run on the test thread.
 */
package com.valnotia.educationteacher

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.valnotia.educationteacher.api.UriConstant
import com.valnotia.educationteacher.application.App
import com.valnotia.educationteacher.mvp.model.bean.UserInfo
import com.valnotia.educationteacher.utils.MD5
import com.valnotia.educationteacher.utils.SystemInfo
import com.valnotia.educationteacher.utils.ToastUtils
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import stubserver.StandInServer

/**
 * One stand-in server for the whole test run: RetrofitManager reads UriConstant.URL once, when it
 * first builds, so the app is pointed at this server before any request.
 */
object TestServer {
    /**
     * The lazy block runs once per JVM, so every test in the run shares one started server and its
     * store.
     */
    val server: StandInServer by lazy {
        StandInServer().also {
            it.start()
            UriConstant.URL = it.url
        }
    }

    /** Signs a seed teacher in through the store, as a login would, and keeps the user in App. */
    fun signIn(mobile: String = "13800000001", password: String = "123456") {
        // first throws NoSuchElementException when no teacher in the store has this mobile, which
        // fails the test.
        server.store.teachers.first { it.mobile == mobile }.let {
            // The store holds MD5 hashes, so the plain password is hashed before the comparison.
            assertTrue(it.password == MD5.md5(password))
            // nanoTime gives each sign-in a new token, and the same value goes on the store's
            // teacher record and into App.uInfo below.
            it.token = "test-" + it.teacherCode + System.nanoTime()
            val schoolName = server.store.school(it.schoolCode)?.schoolName ?: ""
            App.uInfo = UserInfo(it.token, it.userType, server.abs(it.headPortrait), it.name, schoolName, it.schoolCode, it.mobile)
        }
    }

    /** Reads the device's details as the launcher does; a device has an ANDROID_ID, Robolectric none. */
    fun deviceInfo() {
        Settings.Secure.putString(App.context.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        SystemInfo.initSystemInfo()
    }

    /** ToastUtils drops a toast shown within two seconds of the last one: lets the next one through. */
    fun allowToast() {
        // The field is static, so setLong takes null as the receiver, and zero makes the last
        // toast look long past.
        ToastUtils::class.java.getDeclaredField("mStartTime").apply { isAccessible = true }.setLong(null, 0L)
    }

    /** Runs the main looper for half a second, so a screen that asks twice on start gets both answers. */
    fun letSecondAnswerLand() {
        val end = System.currentTimeMillis() + 500
        waitFor { System.currentTimeMillis() > end }
    }

    /** Runs the main looper until [done] holds, for at most ten seconds. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            // This is checked before each round, so a condition that never holds fails here after
            // ten seconds instead of hanging the test.
            assertTrue("timed out waiting for the app", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // One more idle runs whatever the work that made done() true posted in turn.
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** The text a screen shows in the TextView [id]. */
fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
