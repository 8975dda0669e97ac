/*
 * Drives the homework and notice screens under Robolectric, against TestServer and its shared
 * store. Each test signs in itself. It starts a list or send screen, follows the intents that
 * screen launches for a result, and hands each result back with receiveResult. It then checks the
 * UI and the records the server stored. List text is read in two ways: by binding every position
 * into a fresh holder (texts), or by scrolling and laying out (row). A one-class teacher that some
 * tests add is removed after every test, under the same lock the tests hold while changing the
 * store.
 */
package com.valnotia.educationteacher

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.GridView
import android.widget.TextView
import com.luck.picture.lib.PictureSelectorActivity
import com.valnotia.educationteacher.dialog.PhotoChooseDialog
import com.valnotia.educationteacher.ui.activity.HomeworkChooseSubjectActivity
import com.valnotia.educationteacher.ui.activity.HomeworkListActivity
import com.valnotia.educationteacher.ui.activity.HomeworkSendActivity
import com.valnotia.educationteacher.ui.activity.NoticeChooseSendPlaceActivity
import com.valnotia.educationteacher.ui.activity.NoticeListActivity
import com.valnotia.educationteacher.ui.activity.NoticeSendActivity
import com.valnotia.educationteacher.utils.DisplayUtils
import com.valnotia.educationteacher.utils.MD5
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.Assignment
import stubserver.Homework
import stubserver.Notice
import stubserver.Teacher
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.time.Duration

/**
 * Homework and notices, each screen started as the home screen's icon starts it, with a teacher
 * signed in; the choosers are opened by clicking from the send screens.
 */
@RunWith(RobolectricTestRunner::class)
class HomeworkNoticeTest {
    /**
     * The shared store that the server reads and writes. Tests change it only inside
     * synchronized(store).
     */
    private val store = TestServer.server.store

    /**
     * No sign-in here, because tests sign in as different teachers.
     */
    @Before
    fun readDevice() = TestServer.deviceInfo()

    @After
    fun dropOneClassTeacher() {
        // Removes the teacher and every assignment and notice coded T4901, so later tests see only
        // the seeded data. Each removeAll does nothing when no such record exists.
        synchronized(store) {
            store.teachers.removeAll { it.teacherCode == "T4901" }
            store.assignments.removeAll { it.teacherCode == "T4901" }
            store.notices.removeAll { it.teacherCode == "T4901" }
        }
    }

    /** Runs the main looper, frames included, so lists are laid out. */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /** The text of [id] in every row of the list, read by binding each row. */
    private fun texts(list: RecyclerView, id: Int): List<String> {
        // A new holder is created and bound for each position, so every row is read whether or not
        // it is on screen and regardless of recycling.
        val adapter = list.adapter!!
        return (0 until adapter.itemCount).map {
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(it))
            adapter.bindViewHolder(holder, it)
            // A row without the view yields "". For example, an empty list's single notice row
            // gives listOf("还没有作业") for tv_error_title.
            holder.itemView.findViewById<TextView>(id)?.text?.toString() ?: ""
        }
    }

    private fun row(list: RecyclerView, position: Int): View {
        // Scrolling and then running the looper lays the row out, so its holder exists. The !!
        // fails the test if it does not.
        list.scrollToPosition(position)
        settle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Starts what [from] started last (for a result), as Android would. */
    private fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        // nextStartedActivity consumes the intent, so a second follow finds the next one.
        val intent = shadowOf(from).nextStartedActivity
        // The message names the expected screen when nothing was started.
        assertNotNull(type.simpleName + " was not started", intent)
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Hands what [chooser] set as its result back to [caller], which started it for a result. */
    private fun returnResult(caller: Activity, chooser: Activity) {
        assertTrue(chooser.isFinishing)
        // Passing the chooser's own intent lets the shadow find the request code the caller used,
        // and onActivityResult then gets the code and data the chooser set. settle() then runs
        // what the caller posted in response.
        shadowOf(caller).receiveResult(chooser.intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        settle()
    }

    /**
     * performClick returns false when the view has no click listener, so the assertion fails for a
     * dead control.
     */
    private fun click(dialogView: View, id: Int) = assertTrue(dialogView.findViewById<View>(id).performClick())

    private fun Activity.tap(id: Int) = assertTrue(findViewById<View>(id).performClick())

    private fun Activity.list() = findViewById<RecyclerView>(R.id.rv_list)

    /** The list asks for its tab on create and on every resume: the tab changes once those answers are in. */
    private fun Activity.tab(index: Int) {
        TestServer.letSecondAnswerLand()
        findViewById<TabLayout>(R.id.tl_tabs).getTabAt(index)!!.select()
    }

    /** A teacher of one class only (CL2001 of S002), dropped after the test. */
    private fun oneClassTeacher(): String {
        synchronized(store) {
            // Stored with the MD5 of its password and one assignment, CL2001 with SUB03.
            store.teachers.add(Teacher("T4901", "13800004901", MD5.md5("123456"), "许老师", "S002", "files/t4901.png"))
            store.assignments.add(Assignment("T4901", "CL2001", "SUB03", "0"))
        }
        // The returned mobile number is what tests pass to signIn.
        return "13800004901"
    }

    @Test
    fun homeworkListPagesAndOpensPicturesInTheViewer() {
        TestServer.signIn()
        synchronized(store) {
            // Twenty entries make one whole page. Only the last added, number 19, has a picture,
            // and as the newest it lists first.
            repeat(20) {
                store.homework.add(Homework(store.newId("H"), "T001", "SUB01", "CL1002", "练习册第${it}页", if (it == 19) "files/homework1.png" else "", store.now()))
            }
        }
        val activity = Robolectric.buildActivity(HomeworkListActivity::class.java).setup().get()
        // Waits for both the count and bound content in row 0, because rows can be counted before
        // their text is set.
        TestServer.waitFor { activity.list().adapter!!.itemCount == 20 && texts(activity.list(), R.id.tv_homework_content)[0].isNotEmpty() }
        assertEquals("练习册第19页", texts(activity.list(), R.id.tv_homework_content)[0])
        assertEquals("语文作业", texts(activity.list(), R.id.tv_homework_subject)[0])
        // The subject and class labels come from SUB01 and CL1002 in the store.
        assertEquals("班级：一年级2班", texts(activity.list(), R.id.tv_homework_class)[0])

        // the newest one has a picture: it opens full-screen and Back closes it, leaving the list
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // Row 0 is the newest homework, the one with a picture.
        val picture = row(activity.list(), 0).findViewById<View>(R.id.iv_homework)
        assertEquals(View.VISIBLE, picture.visibility)
        picture.performClick()
        // The viewer is added as the last child of the content view.
        assertTrue(content.getChildAt(content.childCount - 1) is ViewPager)
        // Back removes the viewer without finishing the list screen.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertFalse((0 until content.childCount).any { content.getChildAt(it) is ViewPager })
        assertFalse(activity.isFinishing)

        // scrolling to the end of a whole page asks for page 2, which is appended
        activity.list().smoothScrollToPosition(19)
        // settle runs inside the poll so the smooth scroll advances a frame between checks.
        TestServer.waitFor { settle(); activity.list().adapter!!.itemCount > 20 }
        // Newest first over all of T001's homework, seeded entries included.
        val newestFirst = store.homework.filter { it.teacherCode == "T001" }.asReversed().map { it.taskInfo }
        // Two pages of 20 each: the first 40 rows.
        assertEquals(newestFirst.take(40), texts(activity.list(), R.id.tv_homework_content))
        // Row 20 is the first row of page 2.
        assertEquals(newestFirst[20], row(activity.list(), 20).findViewById<TextView>(R.id.tv_homework_content).text.toString())
    }

    @Test
    fun sendHomeworkWithSubjectClassesAndAlbumPhoto() {
        TestServer.signIn()
        // A 32 by 24 green PNG is written to the public pictures folder so the album grid lists
        // it. Its bytes are compared later with what the server serves.
        val folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        val photo = File(folder, "homework_photo.png")
        FileOutputStream(photo).use {
            Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val list = Robolectric.buildActivity(HomeworkListActivity::class.java).setup().get()
        // The right-hand button opens the send screen for a result.
        list.tap(R.id.tv_right_do)
        val send = follow(list, HomeworkSendActivity::class.java)
        // The default subject and classes load asynchronously.
        TestServer.waitFor { send.text(R.id.tv_homework_subject).isNotEmpty() }
        assertEquals("语文", send.text(R.id.tv_homework_subject))
        assertEquals("一年级1班,一年级2班", send.text(R.id.tv_homework_class))

        // subject chooser: pick 道德与法治
        send.tap(R.id.iv_choose_subject)
        // The subject chooser is started for a result by the send screen.
        val subjects = follow(send, HomeworkChooseSubjectActivity::class.java)
        settle()
        val subjectList = subjects.list()
        // The teacher's two subjects, in list order.
        assertEquals(listOf("语文", "道德与法治"), texts(subjectList, R.id.tv_title))
        // Row 1 is the second subject. Confirming returns it to the send screen.
        row(subjectList, 1).performClick()
        subjects.tap(R.id.tv_right_do)
        returnResult(send, subjects)
        assertEquals("道德与法治", send.text(R.id.tv_homework_subject))
        // The class label narrows to the classes taught in the chosen subject.
        assertEquals("一年级1班", send.text(R.id.tv_homework_class))

        // class chooser: that subject's classes, all ticked
        send.tap(R.id.iv_choose_class)
        // Classes are chosen in the same screen the notice sender uses.
        val classes = follow(send, NoticeChooseSendPlaceActivity::class.java)
        settle()
        // The checkbox carries the class name, so its text is what is read.
        assertEquals(listOf("一年级1班"), texts(classes.list(), R.id.cb_item))
        // On opening, every listed class is ticked, so the all box is checked.
        assertTrue(classes.findViewById<CheckBox>(R.id.cb_all).isChecked)
        classes.tap(R.id.tv_right_do)
        returnResult(send, classes)
        assertEquals("一年级1班", send.text(R.id.tv_homework_class))

        // photo from the album
        send.tap(R.id.iv_image)
        // settle commits the photo dialog fragment the tap opened.
        settle()
        // single() fails unless exactly one such dialog is showing.
        val dialog = send.supportFragmentManager.fragments.filterIsInstance<PhotoChooseDialog>().single()
        click(dialog.view!!, R.id.tv_album)
        // Choosing the album starts the picture selector.
        val picker = follow(send, PictureSelectorActivity::class.java)
        val grid = picker.window.decorView.findViewsOf(GridView::class.java).single()
        // The grid position whose adapter item equals the written photo file.
        val position = (0 until grid.adapter.count).first { grid.adapter.getItem(it) == photo }
        // The child view is passed when it is laid out, and the grid itself otherwise.
        grid.performItemClick(grid.getChildAt(position) ?: grid, position, position.toLong())
        // The picker's finish button, found by its text prefix.
        picker.window.decorView.findViewsOf(TextView::class.java).first { it.text.startsWith("完成") }.performClick()
        returnResult(send, picker)
        // The delete icon shows only when a photo is attached.
        assertEquals(View.VISIBLE, send.findViewById<View>(R.id.iv_delete).visibility)

        send.findViewById<TextView>(R.id.et_homework_content).setText("观察一片树叶，画下来")
        TestServer.allowToast()
        send.tap(R.id.tv_right_do)
        TestServer.waitFor { send.isFinishing }
        assertEquals("作业发布成功", ShadowToast.getTextOfLatestToast())
        // last() is the homework just sent, because new records are appended.
        val stored = store.homework.last()
        assertEquals("观察一片树叶，画下来", stored.taskInfo)
        // SUB05 and CL1001 are the store codes of the chosen subject and class.
        assertEquals("SUB05", stored.subjectCode)
        assertEquals("CL1001", stored.classCode)
        assertTrue(stored.img.isNotEmpty())
        // the picture is served back at its URL
        assertTrue(URL(TestServer.server.abs(stored.img)).readBytes().contentEquals(photo.readBytes()))
    }

    @Test
    fun noticeListShowsReceivedAndSentTabs() {
        TestServer.signIn()
        val activity = Robolectric.buildActivity(NoticeListActivity::class.java).setup().get()
        // The received tab lists notices from others, and the teacher's own are absent.
        TestServer.waitFor { texts(activity.list(), R.id.tv_notice_title).contains("期末复习安排") }
        val received = texts(activity.list(), R.id.tv_notice_title)
        assertFalse(received.contains("家长会通知"))
        assertEquals("王强", texts(activity.list(), R.id.tv_notice_author)[received.indexOf("期末复习安排")])

        // Tab 1 is the sent tab.
        activity.tab(1)
        TestServer.waitFor { texts(activity.list(), R.id.tv_notice_title).contains("家长会通知") }
        assertFalse(texts(activity.list(), R.id.tv_notice_title).contains("期末复习安排"))
        // Every sent notice carries the signed-in teacher's name.
        assertTrue(texts(activity.list(), R.id.tv_notice_author).all { it == "李梅" })

        // the tabs are spaced 50dp apart on each side (TabLayout.reflex reads the design library's fields)
        settle()
        // The TabLayout's first child is the strip that holds the tab views.
        val strip = activity.findViewById<TabLayout>(R.id.tl_tabs).getChildAt(0) as ViewGroup
        // dip2px returns a nullable value, hence the !!.
        assertEquals(DisplayUtils.dip2px(50)!!.toInt(), (strip.getChildAt(0).layoutParams as ViewGroup.MarginLayoutParams).leftMargin)
    }

    @Test
    fun choosersTappedBeforeTheSubjectsComeDoNotCrash() {
        TestServer.signIn()
        // the store is held, so the screen's subject query is not answered yet
        val send = synchronized(store) {
            // Built while the lock is held, so the subject answer cannot arrive before these taps.
            Robolectric.buildActivity(HomeworkSendActivity::class.java).setup().get().apply {
                tap(R.id.iv_choose_class)
                // With no subjects loaded, the class chooser is not started at all.
                assertNull(shadowOf(this).nextStartedActivity)
                tap(R.id.iv_choose_subject)
                // The subject chooser does open. Confirming with nothing loaded must return
                // without a crash.
                val subjects = follow(this, HomeworkChooseSubjectActivity::class.java)
                subjects.tap(R.id.tv_right_do)
                returnResult(this, subjects)
            }
        }
        // Once the lock is released the answer lands and fills the classes, after which the class
        // chooser opens.
        TestServer.waitFor { send.text(R.id.tv_homework_class).isNotEmpty() }
        send.tap(R.id.iv_choose_class)
        follow(send, NoticeChooseSendPlaceActivity::class.java)
    }

    @Test
    fun sendNoticeToChosenClassesShowsOnTheSentTab() {
        TestServer.signIn()
        val list = Robolectric.buildActivity(NoticeListActivity::class.java).setup().get()
        list.tap(R.id.tv_right_do)
        val send = follow(list, NoticeSendActivity::class.java)
        // By default every class of the teacher is chosen.
        TestServer.waitFor { send.text(R.id.tv_notice_send_class).isNotEmpty() }
        assertEquals("一年级1班,一年级2班", send.text(R.id.tv_notice_send_class))

        send.tap(R.id.ll_choose_send_place)
        val chooser = follow(send, NoticeChooseSendPlaceActivity::class.java)
        settle()
        val classes = chooser.list()
        // Unticking row 1 leaves only one class and clears the all box.
        row(classes, 1).findViewById<CheckBox>(R.id.cb_item).performClick()
        assertFalse(chooser.findViewById<CheckBox>(R.id.cb_all).isChecked)
        chooser.tap(R.id.tv_right_do)
        returnResult(send, chooser)
        assertEquals("一年级1班", send.text(R.id.tv_notice_send_class))

        // The nanoTime suffix makes the title unique, so single() below finds exactly this notice.
        val title = "运动会报名" + System.nanoTime()
        send.findViewById<TextView>(R.id.et_notice_title).setText(title)
        send.findViewById<TextView>(R.id.et_notice_content).setText("请于周三前报名参加校运动会。")
        TestServer.allowToast()
        send.tap(R.id.tv_right_do)
        TestServer.waitFor { send.isFinishing }
        assertEquals("消息发送成功", ShadowToast.getTextOfLatestToast())
        val notice = store.notices.single { it.title == title }
        assertEquals("T001", notice.teacherCode)
        // Only the class left ticked is stored.
        assertEquals(listOf("CL1001"), notice.classCodes)

        list.tab(1)
        // The new notice comes first on the sent tab.
        TestServer.waitFor { texts(list.list(), R.id.tv_notice_title).firstOrNull() == title }
    }

    @Test
    fun emptyTextTitleOrContentIsRefusedBeforeAnyRequest() {
        TestServer.signIn()
        val homework = Robolectric.buildActivity(HomeworkSendActivity::class.java).setup().get()
        // Waiting for the classes ensures the refusal below concerns only the empty content.
        TestServer.waitFor { homework.text(R.id.tv_homework_class).isNotEmpty() }
        val homeworkCount = store.homework.size
        TestServer.allowToast()
        homework.tap(R.id.tv_right_do)
        // refused at once, on the screen: no answer was waited for
        assertEquals("请填写作业内容", ShadowToast.getTextOfLatestToast())
        assertEquals(homeworkCount, store.homework.size)
        assertFalse(homework.isFinishing)

        val notice = Robolectric.buildActivity(NoticeSendActivity::class.java).setup().get()
        TestServer.waitFor { notice.text(R.id.tv_notice_send_class).isNotEmpty() }
        val noticeCount = store.notices.size
        // Content is set and the title left empty, so the title check comes first. The next step
        // reverses this to reach the content check.
        notice.findViewById<TextView>(R.id.et_notice_content).setText("内容")
        TestServer.allowToast()
        notice.tap(R.id.tv_right_do)
        assertEquals("请填写通知标题", ShadowToast.getTextOfLatestToast())
        notice.findViewById<TextView>(R.id.et_notice_title).setText("标题")
        notice.findViewById<TextView>(R.id.et_notice_content).setText("")
        TestServer.allowToast()
        notice.tap(R.id.tv_right_do)
        assertEquals("请填写通知内容", ShadowToast.getTextOfLatestToast())
        // Neither refusal stored a notice or closed the screen.
        assertEquals(noticeCount, store.notices.size)
        assertFalse(notice.isFinishing)
    }

    @Test
    fun teacherWithOneClassCanChooseItForANotice() {
        // Signs in with the mobile number of the one-class teacher just added.
        TestServer.signIn(oneClassTeacher())
        val send = Robolectric.buildActivity(NoticeSendActivity::class.java).setup().get()
        TestServer.waitFor { send.text(R.id.tv_notice_send_class).isNotEmpty() }
        assertEquals("一年级1班", send.text(R.id.tv_notice_send_class))
        send.tap(R.id.ll_choose_send_place)
        val chooser = follow(send, NoticeChooseSendPlaceActivity::class.java)
        settle()
        // The chooser lists that single class.
        assertEquals(listOf("一年级1班"), texts(chooser.list(), R.id.cb_item))
    }

    @Test
    fun grantingTheCameraOpensThePlainCameraForTheHomeworkPhoto() {
        TestServer.signIn()
        val application = RuntimeEnvironment.getApplication()
        // Denying the camera permission makes the camera choice ask for it.
        shadowOf(application).denyPermissions(Manifest.permission.CAMERA)
        val send = Robolectric.buildActivity(HomeworkSendActivity::class.java).setup().get()
        send.tap(R.id.iv_image)
        settle()
        val dialog = send.supportFragmentManager.fragments.filterIsInstance<PhotoChooseDialog>().single()
        click(dialog.view!!, R.id.tv_camera)
        // The permissions and request code that the screen asked for, replayed below.
        val asked = shadowOf(send).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        // the system asks the user; the camera is not open yet
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(send).nextStartedActivity.action)

        // the user allows it
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA)
        // Robolectric does not answer the request itself, so the grant is delivered by hand with
        // the recorded request code.
        send.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // peek leaves the intent queued for follow below.
        val cameraIntent = shadowOf(send).peekNextStartedActivity()
        assertNotNull(cameraIntent)
        // A plain photo, so cropping is off.
        assertFalse("no avatar crop", cameraIntent.getBooleanExtra("enableCrop", false))
        assertFalse("no circle crop", cameraIntent.getBooleanExtra("circleDimmedLayer", false))

        val camera = follow(send, PictureSelectorActivity::class.java)
        // returnResult requires the camera screen to have finished before its result is handed
        // back.
        returnResult(send, camera)
        assertEquals(View.VISIBLE, send.findViewById<View>(R.id.iv_delete).visibility)
    }

    @Test
    fun emptyListsShowTheirNotice() {
        // A teacher with no homework or notices in the store.
        TestServer.signIn("13800000003")
        val homework = Robolectric.buildActivity(HomeworkListActivity::class.java).setup().get()
        // The list's only row is the empty-state row, read through tv_error_title.
        TestServer.waitFor { settle(); texts(homework.list(), R.id.tv_error_title) == listOf("还没有作业") }
        val notices = Robolectric.buildActivity(NoticeListActivity::class.java).setup().get()
        TestServer.waitFor { settle(); texts(notices.list(), R.id.tv_error_title) == listOf("还没有消息") }
    }

    @Test
    fun returningToTheNoticeListDoesNotRepeatALoadedPage() {
        // T4901 starts with no notices, so sent is exactly the 21 added here.
        val mobile = oneClassTeacher()
        TestServer.signIn(mobile)
        synchronized(store) {
            repeat(21) { store.notices.add(Notice(store.newId("N"), "T4901", "第${it}周安排", "本周安排", mutableListOf("CL2001"), store.now())) }
        }
        val sent = store.notices.count { it.teacherCode == "T4901" }
        val controller = Robolectric.buildActivity(NoticeListActivity::class.java).setup()
        val activity = controller.get()
        activity.tab(1)
        // Page 1 holds 20. Scrolling to its end loads page 2 with the last 1, so the count becomes
        // minOf(21, 40) = 21.
        TestServer.waitFor { activity.list().adapter!!.itemCount == 20 }
        activity.list().smoothScrollToPosition(19)
        TestServer.waitFor { settle(); activity.list().adapter!!.itemCount == minOf(sent, 40) }

        // back from another screen: the sent tab is asked for again
        controller.pause().resume()
        // Resuming asks for the sent tab again. The wait lasts until the count moves off 21,
        // showing the list was reloaded.
        TestServer.waitFor { activity.list().adapter!!.itemCount != minOf(sent, 40) }
        val titles = texts(activity.list(), R.id.tv_notice_title)
        // A reload must not leave a page loaded twice, so no title may repeat.
        assertEquals(titles.distinct().size, titles.size)
    }

    /**
     * Collects every view of the type in pre-order, the view itself before its children.
     */
    private fun <T : View> View.findViewsOf(type: Class<T>): List<T> {
        val found = mutableListOf<T>()
        if (type.isInstance(this)) found.add(type.cast(this)!!)
        if (this is ViewGroup) (0 until childCount).forEach { found.addAll(getChildAt(it).findViewsOf(type)) }
        return found
    }
}
