/*
 * Drives the settings-side screens one activity at a time under Robolectric: each test builds a
 * screen with start, types into its fields, clicks through tap, and waits for the answer to show
 * as a toast, a dialog, a started intent or a change in the shared server store. Tests that change
 * a teacher's data make a fresh teacher with newTeacher first, and those that change the store's
 * version fields restore them in finally, so the fixed data other tests read stays as it was.
 * Verification codes are read back from the server with lastCode, and a changed password is proven
 * by running the app's login presenter against a minimal view.
 */
package com.valnotia.educationteacher

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.valnotia.educationteacher.application.App
import com.valnotia.educationteacher.dialog.BasicDialog
import com.valnotia.educationteacher.dialog.ShareDialog
import com.valnotia.educationteacher.dialog.UpgradeDialog
import com.valnotia.educationteacher.mvp.contract.LoginActivityContract
import com.valnotia.educationteacher.mvp.model.bean.SchoolClassResponse
import com.valnotia.educationteacher.mvp.model.bean.SearchSchoolResponse
import com.valnotia.educationteacher.mvp.model.bean.UserInfo
import com.valnotia.educationteacher.mvp.presenter.LoginActivityPresenter
import com.valnotia.educationteacher.ui.activity.FeedBackActivity
import com.valnotia.educationteacher.ui.activity.ForgetPasswordActivity
import com.valnotia.educationteacher.ui.activity.HelpAndFeedBackActivity
import com.valnotia.educationteacher.ui.activity.RegisterChooseClassActivity
import com.valnotia.educationteacher.ui.activity.RegisterChooseSchoolActivity
import com.valnotia.educationteacher.ui.activity.UserAboutUsActivity
import com.valnotia.educationteacher.ui.activity.UserChangeSchoolActivity
import com.valnotia.educationteacher.ui.activity.UserInvitationParentActivity
import com.valnotia.educationteacher.ui.activity.UserRelevantSettingActivity
import com.valnotia.educationteacher.ui.activity.UserUpdatePasswordActivity
import com.valnotia.educationteacher.ui.activity.UserUpdatePhoneActivity
import com.valnotia.educationteacher.ui.activity.WebLoadActivity
import com.valnotia.educationteacher.utils.MD5
import com.valnotia.educationteacher.utils.upgrade.UpgradeGlobal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.Teacher
import java.util.zip.ZipFile

/** Settings, help and feedback, password and phone changes, and the school and class choosers. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val server = TestServer.server

    /**
     * Runs before each test, so device setup and toast permission are in place before any screen
     * is built.
     */
    @Before
    fun device() {
        TestServer.deviceInfo()
        TestServer.allowToast()
    }

    /**
     * Every click gets a fresh toast allowance, since the screens report outcomes through the
     * latest toast.
     */
    private fun tap(view: View) {
        TestServer.allowToast()
        view.performClick()
    }

    /** A teacher of school S001 of its own (password 123456), signed in, so other tests' data stays as it was. */
    private fun newTeacher(): Teacher {
        // A teacher with a fresh code from newId and a fresh mobile; the password is stored as
        // MD5.md5 of the plain text, the form later checks compare against.
        val teacher = Teacher(teacherCode = server.store.newId("T"), mobile = newMobile(), password = MD5.md5("123456"),
            name = "测试老师", schoolCode = "S001")
        synchronized(server.store) { server.store.teachers.add(teacher) }
        // Signs in as this teacher by mobile, so screens act on it rather than on the fixed
        // teachers.
        TestServer.signIn(teacher.mobile)
        return teacher
    }

    /**
     * An 11-digit number: "139" plus the nanosecond clock modulo 10^8, padded to eight digits, so
     * a remainder of 42 gives 13900000042.
     */
    private fun newMobile() = "139" + (System.nanoTime() % 100000000).toString().padStart(8, '0')

    /**
     * setClass sets the component of any given intent, so an intent taken from nextStartedActivity
     * can be reused to build the screen it named, extras included.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(type, intent.setClass(App.context, type)).setup().get()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.click(id: Int) = tap(findViewById(id))

    private fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /**
     * Null while the row is not laid out or its item view is not a TextView; the waits use this to
     * tell that a list has not loaded yet.
     */
    private fun rowText(list: RecyclerView, position: Int) =
        (list.findViewHolderForAdapterPosition(position)?.itemView as? TextView)?.text?.toString()

    /** The dialog fragment of type [T] the screen shows, once its views are made. */
    private inline fun <reified T : Fragment> FragmentActivity.dialog(): T {
        // Waits until a fragment of type T has a view, then single() requires there to be exactly
        // one.
        TestServer.waitFor { supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()?.view != null }
        return supportFragmentManager.fragments.filterIsInstance<T>().single()
    }

    /**
     * Every view of the tree in pre-order: a ViewGroup is listed before its descendants.
     */
    private fun views(view: View): List<View> =
        if (view is ViewGroup) listOf(view) + (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else listOf(view)

    /** Ticks [name] in the open address picker and confirms it with the screen's submit text "确认". */
    private fun pick(name: String) {
        // Each call works on whichever dialog was shown last, so successive picks act on each new
        // level as it opens.
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        val list = views(root).filterIsInstance<ListView>().single()
        // Checks the first row whose adapter item's toString() equals [name]; first() throws if no
        // row matches.
        list.setItemChecked((0 until list.adapter.count).first { list.adapter.getItem(it).toString() == name }, true)
        views(root).filterIsInstance<TextView>().first { it.text.toString() == "确认" }.performClick()
    }

    /** Logs in through the app's login presenter: "" when the server lets the teacher in, else its refusal. */
    private fun login(mobile: String, password: String): String {
        var answer: String? = null
        val presenter = LoginActivityPresenter()
        // The presenter reads mobile and password from this view and reports success or failure to
        // it; auto-login is off and the loading callbacks do nothing.
        presenter.attachView(object : LoginActivityContract.View {
            override fun getPhone() = mobile
            override fun getPassword() = password
            override fun isAutoLogin() = false
            override fun onLoginSuccess(userInfo: UserInfo) { answer = "" }
            override fun onLoginFailed(errCode: String, errMsg: String) { answer = errMsg }
            override fun showLoading() {}
            override fun hideLoading() {}
        })
        presenter.login()
        TestServer.waitFor { answer != null }
        // The wait only ends once one of the two callbacks set answer, so !! cannot fail here.
        return answer!!
    }

    @Test
    fun checkVersionDownloadsTheUpdateAndOpensTheInstaller() {
        TestServer.signIn()
        // Installing from unknown sources starts out not allowed, so the download must first send
        // the user to the settings page.
        shadowOf(App.context.packageManager).setCanRequestPackageInstalls(false)
        val installed = server.store.version.appVersion
        // With the server's version at "2" the version check offers the upgrade dialog.
        server.store.version.appVersion = "2"
        try {
            val activity = start(UserRelevantSettingActivity::class.java)
            activity.click(R.id.fl_check_version)
            val dialog = activity.dialog<UpgradeDialog>()
            assertEquals(server.store.version.updateInfo, dialog.view!!.findViewById<TextView>(R.id.tv_dialog_content).text.toString())
            tap(dialog.view!!.findViewById(R.id.tv_right))

            // installs not yet allowed: the prompt's 设置 opens the unknown-sources page, and its answer installs
            TestServer.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            TestServer.waitFor { shadowOf(activity).peekNextStartedActivity() != null }
            val unknownSources = shadowOf(activity).nextStartedActivity
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, unknownSources.action)
            // Installs are now allowed and the settings page returns; that result makes the screen
            // start the installer.
            shadowOf(App.context.packageManager).setCanRequestPackageInstalls(true)
            TestServer.allowToast()
            shadowOf(activity).receiveResult(unknownSources, Activity.RESULT_OK, null)
            val installer = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, installer.action)
            assertEquals("application/vnd.android.package-archive", installer.type)
            // The package is handed over through the app's file provider authority.
            assertEquals("com.valnotia.educationteacher.fileprovider", installer.data!!.authority)
            // The saved file is a zip whose manifest entry reads versionCode=2, so the downloaded
            // file is what the server served.
            ZipFile(UpgradeGlobal.APK_SAVE_PATH).use {
                assertEquals("versionCode=2\n", it.getInputStream(it.getEntry("AndroidManifest.xml")).reader().readText())
            }
            assertEquals("正在安装程序", toast())

            // Push settings open the system's notification page for this package.
            activity.click(R.id.fl_push_service)
            val notifications = shadowOf(activity).nextStartedActivity
            assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notifications.action)
            assertEquals(App.context.packageName, notifications.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        } finally {
            server.store.version.appVersion = installed
        }
    }

    @Test
    fun aboutUsShowsTheVersion() {
        val settings = start(UserRelevantSettingActivity::class.java)
        settings.click(R.id.fl_about_us)
        val opened = shadowOf(settings).nextStartedActivity
        assertEquals(UserAboutUsActivity::class.java.name, opened.component!!.className)
        val about = start(UserAboutUsActivity::class.java, opened)
        // The about screen shows the version in this exact form.
        assertEquals("版本：v1.0_800001", about.findViewById<TextView>(R.id.tv_version).text.toString())
    }

    @Test
    fun changePasswordThenLogInWithTheNewOne() {
        val teacher = newTeacher()
        val activity = start(UserUpdatePasswordActivity::class.java)
        activity.type(R.id.et_old_password, "123456")
        activity.type(R.id.et_new_password, "654321")
        activity.type(R.id.et_new_password_again, "654321")
        activity.click(R.id.btn_commit)
        TestServer.waitFor { toast() == "密码修改成功" }
        // The store now holds the MD5 of the new password, and login returns "" for it, meaning
        // the server let the teacher in.
        assertEquals(MD5.md5("654321"), teacher.password)
        assertEquals("", login(teacher.mobile, "654321"))
    }

    @Test
    fun changePhoneWithTheCodeTheServerSent() {
        val teacher = newTeacher()
        val oldMobile = teacher.mobile
        val newMobile = newMobile()
        val activity = start(UserUpdatePhoneActivity::class.java)
        activity.type(R.id.et_input_phone, newMobile)
        activity.click(R.id.tv_send_code)
        TestServer.waitFor { toast() == "验证码已发送" }
        // sending the code changes nothing yet
        assertEquals(oldMobile, App.uInfo!!.mobile)

        // lastCode(mobile, "2") reads the code sent for this number; the forgotten-password screen
        // is read with "3".
        activity.type(R.id.et_input_code, server.lastCode(newMobile, "2")!!)
        activity.click(R.id.btn_commit)
        TestServer.waitFor { toast() == "手机修改成功" }
        // Both the store's teacher and the signed-in App.uInfo carry the new number.
        assertEquals(newMobile, teacher.mobile)
        assertEquals(newMobile, App.uInfo!!.mobile)
    }

    @Test
    fun invitationListsMyClassesAndOpensTheShareSheet() {
        TestServer.signIn("13800000001")
        // Expected rows: T001's class codes in assignment order with duplicates dropped, each
        // mapped to its class name.
        val mine = server.store.assignments.filter { it.teacherCode == "T001" }.map { it.classCode }.distinct()
        val expected = mine.map { code -> server.store.classes.first { it.classCode == code }.className }
        val activity = start(UserInvitationParentActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.rv_list)
        TestServer.waitFor { rowText(list, 0) != null }
        assertEquals(expected, (0 until list.adapter!!.itemCount).map { rowText(list, it) })

        // the share icons are outside pictures: nothing is fetched
        Glide.with(activity).pauseRequests()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val share = activity.dialog<ShareDialog>()
        // The share dialog receives the first row's class code as an argument.
        assertEquals(mine[0], share.arguments!!.getString("classCode"))
        val targets = share.view!!.findViewById<RecyclerView>(R.id.rv)
        assertEquals(4, targets.adapter!!.itemCount)

        // 复制链接 puts the class's link on the clipboard
        tap(targets.findViewHolderForAdapterPosition(3)!!.itemView)
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("复制链接 分享连接/${mine[0]}", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("链接已复制", toast())

        // QQ hands the link to the system's share sheet
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        activity.dialog<ShareDialog>().view!!.findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("QQ", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals("QQ 分享连接/${mine[0]}", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun helpPageAndFeedbackSentToTheServer() {
        val teacher = newTeacher()
        val help = start(HelpAndFeedBackActivity::class.java)
        // The help page's web view loads this fixed address.
        assertEquals("http://www.edu-portal.example/help/index.html",
            shadowOf(help.findViewById<WebView>(R.id.wv_html)).lastLoadedUrl)
        help.click(R.id.tv_right_do)
        val dial = shadowOf(help).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The dial intent's number comes from the service telephone string resource.
        assertEquals("tel:" + help.getString(R.string.string_title_service_telephone), dial.dataString)
        help.click(R.id.tv_feedback)
        val opened = shadowOf(help).nextStartedActivity
        assertEquals(FeedBackActivity::class.java.name, opened.component!!.className)

        // Builds the feedback screen from the intent the help screen started.
        val feedback = start(FeedBackActivity::class.java, opened)
        feedback.type(R.id.et_feedback_content, "希望增加作业批改功能")
        feedback.click(R.id.tv_right_do)
        TestServer.waitFor { toast() == "反馈意见提交成功" }
        // The store keeps the feedback under the new teacher's code.
        assertTrue(server.store.feedback.any { it.teacherCode == teacher.teacherCode && it.content == "希望增加作业批改功能" })
    }

    @Test
    fun changeSchoolByRegionAndSchool() {
        val teacher = newTeacher()
        val activity = start(UserChangeSchoolActivity::class.java)
        activity.click(R.id.tv_provinces)
        // The province picker opens as a dialog; the three picks then go through province, city
        // and county in turn.
        TestServer.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        pick("浙江省")
        pick("杭州市")
        pick("上城区")
        // The chosen names are joined with no separator.
        assertEquals("浙江省杭州市上城区", activity.findViewById<TextView>(R.id.tv_provinces).text.toString())

        val list = activity.findViewById<RecyclerView>(R.id.rv_list)
        TestServer.waitFor { rowText(list, 0) != null }
        // The list must match the store's schools with area 330102, in store order; its first
        // school is chosen.
        val expected = server.store.schools.filter { it.area == "330102" }
        assertEquals(expected.map { it.schoolName }, (0 until list.adapter!!.itemCount).map { rowText(list, it) })
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Confirming the dialog's right button sends the change.
        activity.dialog<BasicDialog>().view!!.findViewById<View>(R.id.tv_right).performClick()
        // The change is done once the store's teacher carries the first listed school's code.
        TestServer.waitFor { teacher.schoolCode == expected[0].schoolCode }
    }

    @Test
    fun webPageLoadsTheGivenUrl() {
        val url = server.abs("files/banner1.png")
        val activity = start(WebLoadActivity::class.java, Intent().putExtra("title", "页面").putExtra("url", url))
        assertEquals(url, shadowOf(activity.findViewById<WebView>(R.id.wv_html)).lastLoadedUrl)
    }

    @Test
    fun forgottenPasswordResetWithTheCode() {
        val teacher = newTeacher()
        // No signed-in user, since this screen is used before login.
        App.uInfo = null
        val activity = start(ForgetPasswordActivity::class.java)
        activity.type(R.id.et_input_phone, teacher.mobile)
        activity.click(R.id.tv_send_code)
        TestServer.waitFor { toast() == "验证码已发送" }
        activity.type(R.id.et_input_code, server.lastCode(teacher.mobile, "3")!!)
        activity.type(R.id.et_input_password, "abc12345")
        activity.click(R.id.btn_commit)
        TestServer.waitFor { toast() == "密码修改成功" }
        assertEquals(MD5.md5("abc12345"), teacher.password)
        // The reset password is stored as its MD5 and logs in.
        assertEquals("", login(teacher.mobile, "abc12345"))
    }

    @Test
    fun schoolChooserReturnsThePickedSchool() {
        App.uInfo = null
        val activity = start(RegisterChooseSchoolActivity::class.java,
            Intent().putExtra("province", "330000").putExtra("city", "330100").putExtra("county", "330106"))
        val list = activity.findViewById<RecyclerView>(R.id.rv_list)
        TestServer.waitFor { rowText(list, 0) != null }
        val expected = server.store.schools.filter { it.area == "330106" }
        assertEquals(expected.map { it.schoolName }, (0 until list.adapter!!.itemCount).map { rowText(list, it) })
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(activity.isFinishing)
        // Picking a row finishes the screen at once with the OTHER result code and the school's
        // code and name.
        assertEquals(RegisterChooseSchoolActivity.CODE_RESULT_CHOOSE_SCHOOL_OTHER, shadowOf(activity).resultCode)
        assertEquals(SearchSchoolResponse.SchoolInfo(expected[0].schoolCode, expected[0].schoolName),
            shadowOf(activity).resultIntent.getSerializableExtra("schoolInfo"))
    }

    /** Needs archives/gradeClassList (the class screens' routes). */
    @Test
    fun classChooserReturnsThePickedClass() {
        App.uInfo = null
        val activity = start(RegisterChooseClassActivity::class.java, Intent().putExtra("schoolCode", "S001"))
        val grades = activity.findViewById<RecyclerView>(R.id.rv_list)
        // Finds the class grid inside the laid-out grade row with the given name; it is null until
        // that row is bound, which the wait below relies on.
        fun classes(grade: String) = (0 until (grades.adapter?.itemCount ?: 0)).mapNotNull { grades.findViewHolderForAdapterPosition(it)?.itemView }
            .firstOrNull { it.findViewById<TextView>(R.id.tv_grade_name)?.text?.toString() == grade }?.findViewById<RecyclerView>(R.id.gv_list)
        TestServer.waitFor { classes("二年级")?.findViewHolderForAdapterPosition(0) != null }
        classes("二年级")!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Confirming returns the picked classes grouped by grade.
        activity.click(R.id.tv_ok)
        assertTrue(activity.isFinishing)
        assertEquals(RegisterChooseClassActivity.CODE_REQUEST_CHOOSE_CLASS, shadowOf(activity).resultCode)
        @Suppress("UNCHECKED_CAST")
        val chosen = shadowOf(activity).resultIntent.getSerializableExtra("chooseClass") as List<SchoolClassResponse.GradeInfo>
        // The result holds only the grade of the picked class, with only that class.
        assertEquals(listOf("二年级" to listOf("CL1003")), chosen.map { grade -> grade.gradeName to grade.classList.map { it.classCode } })
    }

    @Test
    fun serverRefusalsAreShown() {
        // Each refusal below is shown as the server's toast and leaves the password hash
        // unchanged.
        val teacher = newTeacher()
        val password = start(UserUpdatePasswordActivity::class.java)
        password.type(R.id.et_old_password, "000000")
        password.type(R.id.et_new_password, "654321")
        password.type(R.id.et_new_password_again, "654321")
        password.click(R.id.btn_commit)
        TestServer.waitFor { toast() == "旧密码错误" }
        assertEquals(MD5.md5("123456"), teacher.password)

        val forget = start(ForgetPasswordActivity::class.java)
        // A fresh number no teacher has.
        forget.type(R.id.et_input_phone, newMobile())
        forget.click(R.id.tv_send_code)
        TestServer.waitFor { toast() == "该手机号未注册" }

        forget.type(R.id.et_input_phone, teacher.mobile)
        forget.click(R.id.tv_send_code)
        TestServer.waitFor { toast() == "验证码已发送" }
        // A code that does not match the one sent.
        forget.type(R.id.et_input_code, "000000")
        forget.type(R.id.et_input_password, "abc12345")
        forget.click(R.id.btn_commit)
        TestServer.waitFor { toast() == "验证码错误" }
        assertEquals(MD5.md5("123456"), teacher.password)

        val phone = start(UserUpdatePhoneActivity::class.java)
        // A number already taken by another teacher, so the change is refused.
        phone.type(R.id.et_input_phone, "13800000002")
        phone.click(R.id.tv_send_code)
        TestServer.waitFor { toast() == "该手机号已被使用" }
    }

    @Test
    fun screensRefuseEmptyOrMalformedFieldsBeforeAnyRequest() {
        val teacher = newTeacher()
        val password = start(UserUpdatePasswordActivity::class.java)
        password.type(R.id.et_old_password, "123456")
        password.type(R.id.et_new_password, "654321")
        // With the confirmation field still empty the commit button is disabled.
        assertFalse(password.findViewById<View>(R.id.btn_commit).isEnabled)
        password.type(R.id.et_new_password_again, "654320")
        password.click(R.id.btn_commit)
        // The mismatch toast is read right after the click with no wait, so it is shown without a
        // server round trip.
        assertEquals("两次密码输入不一致", toast())

        val forget = start(ForgetPasswordActivity::class.java)
        forget.type(R.id.et_input_phone, "2380000000")
        forget.click(R.id.tv_send_code)
        assertEquals("手机号格式不正确", toast())
        // No code was recorded for the malformed number, so no request reached the server.
        assertNull(server.lastCode("2380000000", "3"))
        forget.type(R.id.et_input_phone, teacher.mobile)
        forget.type(R.id.et_input_code, "123456")
        // Five characters, one short of the six-to-twelve range the toast asks for.
        forget.type(R.id.et_input_password, "12345")
        forget.click(R.id.btn_commit)
        assertEquals("请输入6-12位密码", toast())

        start(FeedBackActivity::class.java).click(R.id.tv_right_do)
        // An empty feedback is refused on the screen.
        assertEquals("请填写意见内容", toast())

        start(UserUpdatePhoneActivity::class.java).click(R.id.tv_send_code)
        // An empty phone field is refused before sending a code.
        assertEquals("请输入11位手机号码", toast())
    }
}
