/*
 * Robolectric tests that drive the teacher app's start, sign-in, registration, profile completion,
 * user info and push handling through its real screens, checking both what the screens show and
 * what lands in the server's store, App.uInfo and SPUtils. Each test builds an activity, types and
 * clicks, then follows the next started intent with nextStarted and open. Server answers arrive
 * asynchronously, so results are awaited with TestServer.waitFor rather than a single looper idle.
 * The chooser helpers chain together: chooseSchoolAndClass uses pick for the region dialog and
 * chooseIn for chooser screens, which hands each chooser's result back to the form through
 * receiveResult.
 */
package com.valnotia.educationteacher

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import com.valnotia.educationteacher.application.App
import com.valnotia.educationteacher.jpush.JPushReceiver
import com.valnotia.educationteacher.ui.activity.LoginActivity
import com.valnotia.educationteacher.ui.activity.LoginChooseSubjectActivity
import com.valnotia.educationteacher.ui.activity.LoginConfirmationInfoActivity
import com.valnotia.educationteacher.ui.activity.MainActivity
import com.valnotia.educationteacher.ui.activity.RegisterActivity
import com.valnotia.educationteacher.ui.activity.RegisterChooseClassActivity
import com.valnotia.educationteacher.ui.activity.RegisterChooseSchoolActivity
import com.valnotia.educationteacher.ui.activity.RegisterChooseSubjectActivity
import com.valnotia.educationteacher.ui.activity.RegisterConfirmationInfoActivity
import com.valnotia.educationteacher.ui.activity.SplashActivity
import com.valnotia.educationteacher.ui.activity.UserInfoActivity
import com.valnotia.educationteacher.utils.LoginUtils
import com.valnotia.educationteacher.utils.MD5
import com.valnotia.educationteacher.utils.SPUtils
import com.luck.picture.lib.PictureSelectorActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.Assignment
import stubserver.SchoolClass
import stubserver.Teacher
import java.io.File
import java.io.FileOutputStream

/**
 * Start, sign-in, registration, profile completion, user info and push (jobs M1–M4, M10, M11), each from the
 * screen the app opens it from, against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /**
     * Every test reads and adds records through this one server object; the records added below
     * use mobiles and codes no other test here uses, so each first { } lookup finds the intended
     * teacher.
     */
    private val server = TestServer.server
    /**
     * A getter rather than a stored value, because Robolectric creates a new application for every
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Runs before every test, so each starts with device info set, the other-login flag
        // cleared and toasts allowed, whatever the previous test left behind.
        TestServer.deviceInfo()
        LoginUtils.IS_OTHER_LOGIN = false
        TestServer.allowToast()
    }

    // M1
    @Test
    fun launcherCountsDownToLoginWithoutASavedTeacher() {
        // No teacher is signed in here, so after the permission answer the splash can only go to
        // login.
        val splash = launch()
        answerPermissions(splash)
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun launcherRefreshesASavedTeacherAndSkipOpensTheMainScreen() {
        TestServer.signIn("13800000002")
        val splash = launch()
        assertEquals("杭州市西湖区育才小学", splash.text(R.id.tv_school_name))
        answerPermissions(splash)
        // The label gains the "跳过(" prefix once the countdown is running, which happens only after
        // the saved teacher has been refreshed; clicking before then would test a different path.
        TestServer.waitFor { splash.text(R.id.tv_next).startsWith("跳过(") }
        splash.findViewById<View>(R.id.tv_next).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
        // The app's token must match the server's record for this mobile, which shows the saved
        // teacher was refreshed from the server.
        assertEquals(server.store.teachers.first { it.mobile == "13800000002" }.token, App.uInfo!!.token)
    }

    @Test
    fun aRefusedPermissionStopsTheStart() {
        val splash = launch()
        // Only READ_PHONE_STATE is refused; every other requested permission is granted.
        answerPermissions(splash, Manifest.permission.READ_PHONE_STATE)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已拒绝权限"))
        splash.findViewById<View>(R.id.tv_next).performClick()
        // Idling runs whatever the click posted, so the null check below proves nothing was
        // started rather than that it had not run yet.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals("跳过", splash.text(R.id.tv_next))
    }

    @Test
    fun anExpiredTokenAtStartClearsTheSavedTeacher() {
        TestServer.signIn("13800000002")
        // A token the server does not know, so the refresh at start is refused.
        App.uInfo = App.uInfo!!.copy(token = "expired")
        val splash = launch()
        answerPermissions(splash)
        // The refusal arrives asynchronously; finishing the splash marks the end of that path.
        TestServer.waitFor { splash.isFinishing }
        assertNull(App.uInfo)
        assertNull(SPUtils.getUserInfo())
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    // M2
    @Test
    fun loginOpensTheMainScreenAndIsRememberedForTheNextLogin() {
        // setup() carries the activity through create, start and resume, as a real launch would.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.type(R.id.et_input_phone, "13800000001")
        login.type(R.id.et_input_password, "123456")
        login.findViewById<View>(R.id.tv_login).performClick()
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(login.isFinishing)
        assertEquals(server.store.teachers.first { it.mobile == "13800000001" }.token, App.uInfo!!.token)

        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals("13800000001", again.text(R.id.et_input_phone))
        // On a second visit the password field shows nine asterisks instead of the saved password,
        // yet clicking login with it still signs in.
        assertEquals("*********", again.text(R.id.et_input_password))
        again.findViewById<View>(R.id.tv_login).performClick()
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun loginRefusesBadInputAndShowsTheServersRefusal() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Each triple is phone, password and the expected toast: the first three fail the screen's
        // own checks (empty phone, bad format, fewer than 6 characters) and the last is the
        // server's refusal of a wrong password.
        val refusals = listOf(
            Triple("", "123456", "手机号码不能为空"),
            Triple("2380000000", "123456", "手机号格式不正确"),
            Triple("13800000001", "12345", "请输入6-12位密码"),
            Triple("13800000001", "654321", "密码错误")
        )
        for ((phone, password, message) in refusals) {
            login.type(R.id.et_input_phone, phone)
            login.type(R.id.et_input_password, password)
            // Called again before each click, so every case must bring up its own toast for the
            // wait below to pass.
            TestServer.allowToast()
            login.findViewById<View>(R.id.tv_login).performClick()
            TestServer.waitFor { ShadowToast.getTextOfLatestToast() == message }
        }
        // None of the four attempts may start a screen or leave a teacher signed in.
        assertNull(shadowOf(app).nextStartedActivity)
        assertNull(App.uInfo)
    }

    // M3
    @Test
    fun registrationThroughEveryStepSignsTheNewTeacherIn() {
        // A class added to school S001 so the registration has it to choose.
        server.store.classes.add(SchoolClass("CL9801", "三年级8班", "583899", "三年级", "S001"))
        val mobile = "13912340001"
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.tv_register_at_once).performClick()
        val register = open(RegisterActivity::class.java, nextStarted())
        register.type(R.id.et_input_phone, mobile)
        register.findViewById<View>(R.id.tv_send_code).performClick()
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "验证码已发送" }
        // Reads the code the server recorded as sent to this mobile, so the test never has to know
        // how codes are made.
        register.type(R.id.et_input_code, server.lastCode(mobile, "1")!!)
        register.type(R.id.et_input_password, "abc12345")
        register.findViewById<View>(R.id.tv_register).performClick()

        val confirmation = open(RegisterConfirmationInfoActivity::class.java, nextStarted())
        confirmation.type(R.id.et_input_real_name, "赵老师")
        chooseSchoolAndClass(confirmation, listOf("浙江省", "杭州市", "上城区"), "杭州市上城区明德小学", "一年级1班")
        // Choosing a second time must replace the first region, school and class; only the second
        // choice may reach the server.
        chooseSchoolAndClass(confirmation, listOf("浙江省", "杭州市", "西湖区"), "杭州市西湖区育才小学", "三年级8班")
        assertEquals("浙江省杭州市西湖区", confirmation.text(R.id.tv_city_info))
        confirmation.findViewById<View>(R.id.tv_choose_identity).performClick()

        val subject = open(RegisterChooseSubjectActivity::class.java, nextStarted())
        tapWhenShown(subject, "英语")
        // Ticking the headmaster box is what makes the assignment below carry isHead "1".
        subject.findViewById<CheckBox>(R.id.cb_headmaster).performClick()
        subject.findViewById<View>(R.id.tv_confirm_and_finish_register).performClick()
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)

        val teacher = server.store.teachers.first { it.mobile == mobile }
        assertEquals("赵老师", teacher.name)
        assertEquals("S001", teacher.schoolCode)
        // The server stores the MD5 of the typed password, not the password itself.
        assertEquals(MD5.md5("abc12345"), teacher.password)
        assertTrue(server.store.assignments.any {
            it.teacherCode == teacher.teacherCode && it.classCode == "CL9801" && it.subjectCode == "SUB03" && it.isHead == "1"
        })
        // signed in: the next requests carry the new teacher's token
        assertEquals(teacher.token, App.uInfo!!.token)
        assertEquals("赵老师", App.uInfo!!.name)
    }

    /**
     * Only the code is wrong: a code was requested for the mobile, and the password passes the
     * screen's checks.
     */
    @Test
    fun registrationRefusesAWrongCodeWithTheServersMessage() {
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        register.type(R.id.et_input_phone, "13912340004")
        register.findViewById<View>(R.id.tv_send_code).performClick()
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "验证码已发送" }
        register.type(R.id.et_input_code, "000000")
        register.type(R.id.et_input_password, "abc12345")
        TestServer.allowToast()
        register.findViewById<View>(R.id.tv_register).performClick()
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertNull(shadowOf(app).nextStartedActivity)
    }

    // M4
    @Test
    fun aTeacherWithoutAClassCompletesTheProfileAndOpensTheMainScreen() {
        server.store.classes.add(SchoolClass("CL9802", "三年级9班", "617399", "三年级", "S002"))
        // This teacher has no school, and no assignment is added for them, so login must lead to
        // profile completion instead of the main screen.
        server.store.teachers.add(Teacher("T9802", "13912340002", MD5.md5("123456"), "孙老师", "", "", "0"))
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.type(R.id.et_input_phone, "13912340002")
        login.type(R.id.et_input_password, "123456")
        login.findViewById<View>(R.id.tv_login).performClick()

        val confirmation = open(LoginConfirmationInfoActivity::class.java, nextStarted())
        chooseSchoolAndClass(confirmation, listOf("浙江省", "杭州市", "西湖区"), "杭州市西湖区育才小学", "一年级1班")
        chooseSchoolAndClass(confirmation, listOf("浙江省", "杭州市", "上城区"), "杭州市上城区明德小学", "三年级9班")
        confirmation.findViewById<View>(R.id.tv_choose_identity).performClick()

        val subject = open(LoginChooseSubjectActivity::class.java, nextStarted())
        // Reached from login, the final button reads "完成并登录" instead of a registration label.
        assertEquals("完成并登录", subject.text(R.id.tv_confirm_and_finish_register))
        tapWhenShown(subject, "数学")
        subject.findViewById<View>(R.id.tv_confirm_and_finish_register).performClick()
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)

        val teacher = server.store.teachers.first { it.teacherCode == "T9802" }
        // Completing the profile moves the teacher's userType to "1" and the school to the class's
        // school S002.
        assertEquals("1", teacher.userType)
        assertEquals("S002", teacher.schoolCode)
        assertTrue(server.store.assignments.any { it.teacherCode == "T9802" && it.classCode == "CL9802" && it.subjectCode == "SUB02" })
        assertEquals("1", App.uInfo!!.userType)
        assertEquals("杭州市上城区明德小学", App.uInfo!!.schoolName)
    }

    // M10
    @Test
    fun userInfoChangesTheAvatarAndLogsOutToLogin() {
        // A complete teacher with school S001 and one assignment, so signing in leads straight to
        // a usable profile.
        server.store.teachers.add(Teacher("T9803", "13912340003", MD5.md5("123456"), "周老师", "S001", "", "1"))
        server.store.assignments.add(Assignment("T9803", "CL1003", "SUB06", "0"))
        TestServer.signIn("13912340003")
        val info = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        assertEquals("周老师", info.text(R.id.tv_user_name))
        assertEquals("杭州市西湖区育才小学", info.text(R.id.tv_school_name))
        assertEquals("13912340003", info.text(R.id.tv_phone))

        val photo = pickAvatar(info)
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "头像修改成功" }
        val teacher = server.store.teachers.first { it.teacherCode == "T9803" }
        // The stored avatar path ends in a files/ key; the bytes kept under that key must equal
        // the picked photo.
        assertArrayEquals(photo.readBytes(), server.store.files[teacher.headPortrait.substringAfter("files/")])
        // The app keeps the absolute form of the server's path, built by server.abs.
        assertEquals(server.abs(teacher.headPortrait), App.uInfo!!.headPortrait)

        info.findViewById<View>(R.id.tv_exit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The exit confirmation is a dialog; its right-hand button confirms the logout.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_right).performClick()
        val next = nextStarted()
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // CLEAR_TASK keeps a Back press from returning to the signed-in screens.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertNull(App.uInfo)
        assertNull(SPUtils.getUserInfo())
    }

    @Test
    fun aTokenReplacedByANewerLoginSendsTheScreenBackToLoginWithTheNotice() {
        server.store.teachers.add(Teacher("T9805", "13912340005", MD5.md5("123456"), "吴老师", "S001", "", "1"))
        TestServer.signIn("13912340005")
        val info = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        // the teacher logs in on another device: the server keeps only the newer token
        server.store.teachers.first { it.teacherCode == "T9805" }.token = "newer-device-token"
        pickAvatar(info)
        val next = nextStarted()
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // The return to login is started outside the current task flow, so NEW_TASK is set and the
        // signed-in teacher is cleared.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertNull(App.uInfo)
        // The notice is shown only when login is built from that intent.
        Robolectric.buildActivity(LoginActivity::class.java, next).setup()
        assertEquals("您的账号在其它设备登录，请重新登录", ShadowToast.getTextOfLatestToast())
    }

    // M11
    @Test
    fun pushBroadcastsAreHandledAndAnOpenedNotificationOpensTheMainScreen() {
        val actions = listOf("REGISTRATION", "MESSAGE_RECEIVED", "NOTIFICATION_RECEIVED", "NOTIFICATION_OPENED")
            .map { "cn.jpush.android.intent.$it" }
        // the push service sends each with the app's package as its category
        fun push(action: String) = Intent(action).addCategory(app.packageName)
        for (action in actions) {
            val receivers = app.packageManager.queryBroadcastReceivers(push(action), 0)
            // The manifest must route all four actions to JPushReceiver, checked before any
            // broadcast is sent.
            assertTrue(action, receivers.any { it.activityInfo.name == JPushReceiver::class.java.name })
        }
        for (action in actions.dropLast(1)) {
            // Registration, message and notification arrivals carry a title and alert but must not
            // open any screen.
            app.sendBroadcast(push(action).putExtra("cn.jpush.android.TITLE", "家长会").putExtra("cn.jpush.android.ALERT", "周五下午三点"))
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedActivity)

        // Only the opened-notification broadcast starts the main screen; being started from a
        // receiver rather than an activity, it needs NEW_TASK.
        app.sendBroadcast(push(actions.last()).putExtra("cn.jpush.android.EXTRA", """{"channel":"notice"}"""))
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    /** The manifest's launcher activity, started as the device starts it. */
    private fun launch(): SplashActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Fails at once if the manifest's launcher is no longer the splash screen.
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
    }

    /** The user's answer to the system's permission prompt: [denied] refused, the others allowed. */
    private fun answerPermissions(activity: Activity, vararg denied: String) {
        // Robolectric records a permission request as a started activity with this action; reading
        // it here also consumes it, so later nextStarted calls see only real screens.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).nextStartedActivity.action)
        val request = shadowOf(activity).lastRequestedPermission
        val asked = request.requestedPermissions
        // For asked [A, B] with B denied, only A is granted and the results become [GRANTED,
        // DENIED], which the activity receives just as it would from the system.
        shadowOf(app).grantPermissions(*asked.filter { it !in denied }.toTypedArray())
        val results = IntArray(asked.size) { if (asked[it] in denied) PackageManager.PERMISSION_DENIED else PackageManager.PERMISSION_GRANTED }
        activity.onRequestPermissionsResult(request.requestCode, asked, results)
    }

    private fun nextStarted(): Intent {
        // Peeking waits without consuming, so the intent is taken only once it exists.
        TestServer.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    private fun <T : Activity> open(screen: Class<T>, intent: Intent): T {
        // Fails if the app started some other screen, before building the expected one.
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /** Region in the picker, then school and class in their chooser screens, whose results come back to [form]. */
    private fun chooseSchoolAndClass(form: Activity, region: List<String>, school: String, className: String) {
        form.findViewById<View>(R.id.tv_city_info).performClick()
        for (name in region) pick(name)
        form.findViewById<View>(R.id.tv_school_name).performClick()
        chooseIn(form, RegisterChooseSchoolActivity::class.java) { tapWhenShown(it, school) }
        assertEquals(school, form.text(R.id.tv_school_name))
        // another school drops the class chosen for the one before
        assertEquals("", form.text(R.id.tv_class_name))
        form.findViewById<View>(R.id.tv_class_name).performClick()
        chooseIn(form, RegisterChooseClassActivity::class.java) {
            tapWhenShown(it, className)
            it.findViewById<View>(R.id.tv_ok).performClick()
        }
        assertEquals(className, form.text(R.id.tv_class_name))
    }

    /** Opens the chooser that [caller] started for a result, lets [use] pick in it and hands its result back. */
    private fun <T : Activity> chooseIn(caller: Activity, screen: Class<T>, use: (T) -> Unit) {
        val intent = nextStarted()
        val chooser = open(screen, intent)
        use(chooser)
        // The chooser finishes after setting its result, so finishing means the result code and
        // intent are ready to read.
        TestServer.waitFor { chooser.isFinishing }
        // Robolectric does not return results by itself; this delivers the chooser's result to the
        // caller's onActivityResult, and idling lets the form update its fields.
        shadowOf(caller).receiveResult(intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Ticks [name] on the open list picker's current level and confirms it. */
    private fun pick(name: String) {
        // Each level of the region picker is awaited as a dialog that is showing and holds a
        // ListView, since levels may load asynchronously.
        TestServer.waitFor { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.window!!.decorView.find(ListView::class.java) != null } == true }
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        val list = root.find(ListView::class.java)!!
        // first throws if the name is not on the current level, so a missing region fails here
        // instead of picking a wrong row.
        list.setItemChecked((0 until list.count).first { list.getItemAtPosition(it) == name }, true)
        tap(root, "确认")
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Album → the device's one picture, as a user picks a new avatar; the picture is returned. */
    private fun pickAvatar(info: UserInfoActivity): File {
        // The pictures folder is emptied and given a single 32×32 red PNG, so the album's first
        // grid item can only be this photo.
        val folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        folder.listFiles()?.forEach { it.delete() }
        val photo = File(folder, "avatar.png")
        FileOutputStream(photo).use {
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // The avatar click opens a dialog whose "相册" entry starts the picker screen.
        info.findViewById<View>(R.id.iv_header).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "相册")
        val intent = nextStarted()
        val picker = open(PictureSelectorActivity::class.java, intent)
        val grid = picker.window.decorView.find(GridView::class.java)!!
        // Clicks the first grid cell, which is the only picture prepared above.
        grid.performItemClick(grid.getChildAt(0), 0, 0)
        // The picker's result is handed to the user info screen, which then uploads the picture.
        shadowOf(info).receiveResult(intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        return photo
    }

    private fun tapWhenShown(activity: Activity, text: String) {
        val root = activity.window.decorView
        // Lists fill asynchronously, so the text is awaited before the tap.
        TestServer.waitFor { root.findText(text) != null }
        tap(root, text)
    }

    /** Taps the view showing [text], or the row around it that takes the click. */
    private fun tap(root: View, text: String) {
        var view: View = root.findText(text)!!
        // Climbs from the text to the nearest ancestor with a click listener; if none has one, the
        // cast fails once it passes the root.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
    }

    /**
     * Depth first in child order, returning the first TextView whose text equals the string
     * exactly.
     */
    private fun View.findText(text: String): TextView? =
        if (this is TextView && this.text.toString() == text) this
        else if (this is ViewGroup) (0 until childCount).asSequence().mapNotNull { getChildAt(it).findText(text) }.firstOrNull()
        else null

    /**
     * Same order as findText, and the root itself counts when it is of the type.
     */
    private fun <T : View> View.find(type: Class<T>): T? =
        if (type.isInstance(this)) type.cast(this)
        else if (this is ViewGroup) (0 until childCount).asSequence().mapNotNull { getChildAt(it).find(type) }.firstOrNull()
        else null

    /**
     * setText replaces the whole field, so each case starts from an empty input.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
}
