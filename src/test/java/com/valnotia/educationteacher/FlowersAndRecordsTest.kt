/*
 * Drives the star-sending, class-record and head-teacher remark screens under Robolectric, with
 * TestServer's in-process store behind them, and checks each outcome both on screen and in the
 * store. Before every test a teacher is signed in, and screens are started through Robolectric
 * controllers. The intent one screen launches is replayed to start the next, so its extras travel
 * along. The screens fill their lists asynchronously, so tests poll with TestServer.waitFor.
 * Because the store is shared and changed by earlier tests, checks compare counts before and after
 * or filter on a unique message.
 */
package com.valnotia.educationteacher

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.valnotia.educationteacher.mvp.model.bean.FlowerStudentResponse
import com.valnotia.educationteacher.mvp.model.bean.StudentRemarksResponse
import com.valnotia.educationteacher.ui.activity.FlowerChooseObjectActivity
import com.valnotia.educationteacher.ui.activity.FlowerSendActivity
import com.valnotia.educationteacher.ui.activity.TrackHeadmasterChooseObjectActivity
import com.valnotia.educationteacher.ui.activity.TrackRecordActivity
import com.valnotia.educationteacher.ui.activity.TrackSendHeadmasterRemarksActivity
import com.valnotia.educationteacher.ui.activity.adapter.FlowerChooseObjectAdapter
import com.valnotia.educationteacher.ui.activity.adapter.TrackHeadmasterObjectAdapter
import com.valnotia.educationteacher.ui.activity.adapter.TrackRecordSemesterClassAdapter
import com.valnotia.educationteacher.ui.activity.adapter.TrackRecordStudentAdapter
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
import java.io.Serializable

/**
 * Flowers (F1), student records (R1) and head-teacher remarks (R2), each screen started as the
 * home screen's icon or the screen before starts it, with T001 (head of CL1001) signed in.
 */
@RunWith(RobolectricTestRunner::class)
class FlowersAndRecordsTest {
    /**
     * The store the server answers from. Tests read it to build expectations and to confirm what a
     * send wrote.
     */
    private val store = TestServer.server.store

    @Before
    fun signIn() {
        // Device info comes first and sign-in second, for every test. A test that needs another
        // teacher signs in again on top of this session.
        TestServer.deviceInfo()
        TestServer.signIn()
    }

    /**
     * T is inferred from the call site, so callers name the view type once, e.g.
     * view<TextView>(id).
     */
    private fun <T : View> Activity.view(id: Int): T = findViewById(id)

    /** Lays the screen out, as the next frame would, and returns the row at [position]. */
    private fun Activity.row(position: Int): View {
        // Runs the tasks already posted to the main looper, such as adapter updates, so the layout
        // below binds the latest data.
        shadowOf(Looper.getMainLooper()).idle()
        window.decorView.run {
            // A fixed 1080 by 4000 exact size gives the list room to bind its first rows without a
            // real display.
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 4000)
        }
        // findViewHolderForAdapterPosition returns null for a row that was not laid out, and the
        // !! then fails the test at that point.
        return view<RecyclerView>(R.id.rv_list).findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * setup() takes the activity through create, start and resume. The controller is returned so a
     * test can later pause and resume the same activity.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent = Intent()) = Robolectric.buildActivity(type, intent).setup()

    /**
     * nextStartedActivity removes the intent from the shadow's queue. That intent, extras
     * included, starts the next screen once its class is confirmed.
     */
    private fun <T : Activity> next(from: Activity, type: Class<T>) =
        start(type, shadowOf(from).nextStartedActivity.also { assertEquals(type.name, it.component!!.className) })

    /**
     * A student's stars are their type "0" assessments. Counting before and after a send shows the
     * rise of one per chosen student.
     */
    private fun stars(code: String) = store.assessments.count { it.studentCode == code && it.type == "0" }

    /**
     * Built from the stored student so the code and name match what the server returns.
     */
    private fun remarkBean(code: String) = store.students.first { it.studentCode == code }.let {
        StudentRemarksResponse.StudentRemarks(it.studentCode, it.studentName, "", "0", true)
    }

    /** The remark screen for one unevaluated student of CL1001 in the current semester, as the chooser starts it. */
    private fun remarksScreen(code: String) = start(TrackSendHeadmasterRemarksActivity::class.java, Intent()
        .putExtra("data", mutableListOf(remarkBean(code)) as Serializable)
        .putExtra("isCanSubmit", true).putExtra("semesterCode", "SEM20261").putExtra("classCode", "CL1001")).get()

    @Test
    fun flowersStarTwoStudentsAndTheirCountsRise() {
        // the screen loads the teacher's first class itself (archives/getTeacherClassList)
        val choose = start(FlowerChooseObjectActivity::class.java)
        // The controller `choose` is kept so the list can later be paused and resumed, which makes
        // it reload.
        val list = choose.get()
        // Only this reference is read, and the wait then watches its size grow, so the adapter
        // must fill this same list in place.
        val students = (list.view<RecyclerView>(R.id.rv_list).adapter as FlowerChooseObjectAdapter).list
        TestServer.waitFor { students.size >= 2 }
        val codes = students.take(2).map { it.studentCode }
        // For example, counts of 3 and 5 here are expected to read 4 and 6 after the send.
        val before = codes.map { stars(it) }
        assertEquals(before[0].toString(), list.row(0).text(R.id.tv_flower_count))

        // Called before each click whose toast is read afterwards.
        TestServer.allowToast()
        // With nothing ticked, the click only shows a toast and starts no screen.
        list.view<View>(R.id.tv_right_do).performClick()
        assertEquals("请至少选择一名同学", ShadowToast.getTextOfLatestToast())
        list.row(0).findViewById<View>(R.id.cb_item).performClick()
        list.row(1).findViewById<View>(R.id.cb_item).performClick()
        // Ticking rows 0 and 1 updates the chosen counter to two.
        assertEquals("已选2人", list.view<TextView>(R.id.tv_choose_count).text.toString())
        list.view<View>(R.id.tv_right_do).performClick()

        val send = next(list, FlowerSendActivity::class.java).get()
        val comment = send.view<EditText>(R.id.et_career_content)
        // The comment box is filled asynchronously with the first stored type "0" comment, the one
        // compared next.
        TestServer.waitFor { comment.text.isNotEmpty() }
        val suggested = store.comments.first { it.type == "0" }.comment
        assertEquals(suggested, comment.text.toString())
        assertEquals("发送小星星", send.view<TextView>(R.id.btn_commit).text.toString())
        TestServer.allowToast()
        send.view<View>(R.id.btn_commit).performClick()
        // The send screen finishes only after the server accepts the stars.
        TestServer.waitFor { send.isFinishing }
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast())
        assertEquals(before.map { it + 1 }, codes.map { stars(it) })
        // takeLast(2) relies on the two new assessments being appended at the end of the store's
        // list.
        assertTrue(store.assessments.takeLast(2).all { it.assessContent == suggested && it.teacherCode == "T001" })

        // back on the list: reloaded with the new counts and no student ticked
        choose.pause().resume()
        // Polled because the reload after resume arrives asynchronously.
        TestServer.waitFor { list.row(0).text(R.id.tv_flower_count) == (before[0] + 1).toString() }
        assertEquals((before[1] + 1).toString(), list.row(1).text(R.id.tv_flower_count))
        assertEquals("已选0人", list.view<TextView>(R.id.tv_choose_count).text.toString())
    }

    @Test
    fun recordsSwitchSemesterInThePicker() {
        // The records screen opens on the current semester and loads its classes.
        val records = start(TrackRecordActivity::class.java).get()
        val classes = (records.view<RecyclerView>(R.id.rv_list).adapter as TrackRecordSemesterClassAdapter).list
        TestServer.waitFor { classes.isNotEmpty() }
        assertEquals("2026-2027学年第一学期", records.view<TextView>(R.id.tv_semester).text.toString())

        // Opens the semester picker as a dialog.
        records.view<View>(R.id.cl_semester).performClick()
        val picker = ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup
        // The dialog's view tree is searched for its ListView. single() fails if there is not
        // exactly one.
        val semesters = picker.all().filterIsInstance<ListView>().single()
        assertEquals(store.semesters.size, semesters.count)
        // Checking position 1 chooses the second stored semester, which the confirm button then
        // applies.
        semesters.setItemChecked(1, true)
        picker.all().filterIsInstance<TextView>().first { it.text == "确定" }.performClick()
        assertEquals("2025-2026学年第二学期", records.view<TextView>(R.id.tv_semester).text.toString())
        // in that semester ST1001 of CL1001 has a remark
        TestServer.waitFor { classes.isNotEmpty() && classes[0].studentList.any { it.isSend == "1" } }

        // Row 0 is CL1001, the signed-in teacher's head class, the only row that shows the remark
        // button.
        val head = records.row(0)
        assertEquals("一年级1班", head.text(R.id.tv_class_name))
        assertEquals(View.VISIBLE, head.findViewById<View>(R.id.tv_class_remarks).visibility)
        assertEquals("一年级2班", records.row(1).text(R.id.tv_class_name))
        assertEquals(View.GONE, records.row(1).findViewById<View>(R.id.tv_class_remarks).visibility)
        // Expanding the row binds its nested student list. Row 0 is fetched again on each read, so
        // it is laid out after the click.
        head.findViewById<View>(R.id.iv_up_or_down).performClick()
        val names = (0 until 4).map { records.row(0).findViewById<RecyclerView>(R.id.rv_list).findViewHolderForAdapterPosition(it)!!.itemView.text(R.id.tv_student_name) }
        // Compared with every CL1001 student in store order, so the class must hold exactly the
        // four rows read.
        assertEquals(store.students.filter { it.classCode == "CL1001" }.map { it.studentName }, names)

        head.findViewById<View>(R.id.tv_class_remarks).performClick()
        // Only the extras are checked here; the intent is not replayed.
        val started = shadowOf(records).nextStartedActivity
        assertEquals("CL1001", started.getStringExtra("classCode"))
        assertEquals("SEM20252", started.getStringExtra("semesterCode"))
        // a past semester's remarks can be read, not sent
        assertFalse(started.getBooleanExtra("isCanSubmit", true))
    }

    @Test
    fun headTeacherWritesARemarkForTwoStudents() {
        val records = start(TrackRecordActivity::class.java).get()
        TestServer.waitFor { (records.view<RecyclerView>(R.id.rv_list).adapter as TrackRecordSemesterClassAdapter).list.isNotEmpty() }
        // The remark button on the head-class row leads to the student chooser.
        records.row(0).findViewById<View>(R.id.tv_class_remarks).performClick()
        val choose = next(records, TrackHeadmasterChooseObjectActivity::class.java)
        val chooser = choose.get()
        val students = (chooser.view<RecyclerView>(R.id.rv_list).adapter as TrackHeadmasterObjectAdapter).list
        TestServer.waitFor { students.isNotEmpty() }
        // Row 2 is not yet evaluated this semester, so its evaluated label is hidden.
        assertEquals(View.GONE, chooser.row(2).findViewById<View>(R.id.tv_is_evaluation).visibility)
        chooser.row(2).findViewById<View>(R.id.cb_item).performClick()
        chooser.row(3).findViewById<View>(R.id.cb_item).performClick()
        assertEquals("已选2人", chooser.view<TextView>(R.id.tv_choose_count).text.toString())
        chooser.view<View>(R.id.tv_right_do).performClick()

        val remarks = next(chooser, TrackSendHeadmasterRemarksActivity::class.java).get()
        // The header names the two ticked students, joined by a comma.
        assertEquals("为 陈思远,赵雨桐 发送点评", remarks.view<TextView>(R.id.tv_evaluate_object).text.toString())
        // The nanoTime suffix makes the message unique, so the store filter below finds only this
        // run's remarks.
        val message = "学习认真，积极向上。" + System.nanoTime()
        remarks.view<EditText>(R.id.et_evaluate_content).setText(message)
        TestServer.allowToast()
        remarks.view<View>(R.id.btn_commit).performClick()
        TestServer.waitFor { remarks.isFinishing }
        assertEquals("寄语评价成功", ShadowToast.getTextOfLatestToast())
        // ST1003 and ST1004 are the students in rows 2 and 3, in that order.
        assertEquals(listOf("ST1003", "ST1004"), store.remarks.filter { it.message == message && it.semesterCode == "SEM20261" && it.classCode == "CL1001" }.map { it.studentCode })

        // Resuming reloads the chooser, and both students now show as evaluated.
        choose.pause().resume()
        TestServer.waitFor { chooser.row(2).findViewById<View>(R.id.tv_is_evaluation).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, chooser.row(3).findViewById<View>(R.id.tv_is_evaluation).visibility)
        // Clicking the row, not its checkbox, opens the remark screen for that one student, which
        // loads the stored message.
        chooser.row(2).performClick()
        val opened = next(chooser, TrackSendHeadmasterRemarksActivity::class.java).get()
        val text = opened.view<EditText>(R.id.et_evaluate_content)
        TestServer.waitFor { text.text.isNotEmpty() }
        assertEquals(message, text.text.toString())
    }

    @Test
    fun sendingWithoutStudentsOrRemarkIsRefusedBeforeARequest() {
        // Started with the same extras the records screen passes for the current semester.
        val chooser = start(TrackHeadmasterChooseObjectActivity::class.java, Intent()
            .putExtra("classCode", "CL1001").putExtra("semesterCode", "SEM20261").putExtra("isCanSubmit", true)).get()
        TestServer.waitFor { (chooser.view<RecyclerView>(R.id.rv_list).adapter as TrackHeadmasterObjectAdapter).list.isNotEmpty() }
        TestServer.allowToast()
        chooser.view<View>(R.id.tv_right_do).performClick()
        assertEquals("请至少选择一学生进行评价", ShadowToast.getTextOfLatestToast())
        // null shows the refusal started no screen.
        assertNull(shadowOf(chooser).nextStartedActivity)

        val student = store.students.first { it.studentCode == "ST1003" }
        val sendScreen = start(FlowerSendActivity::class.java, Intent().putExtra("data", mutableListOf(
            FlowerStudentResponse.Student(student.studentCode, student.studentName, null, "0", "0", true)) as Serializable))
        val send = sendScreen.get()
        val comment = send.view<EditText>(R.id.et_career_content)
        // The suggestion is waited for first, so it cannot land after the typed text below.
        TestServer.waitFor { comment.text.isNotEmpty() }
        // a comment of her own stays when she comes back to the screen
        comment.setText("上课专心听讲")
        sendScreen.pause().resume()
        assertEquals("上课专心听讲", comment.text.toString())
        comment.setText("")
        // Counts are taken before the attempts and compared at the end to prove nothing was
        // stored.
        val assessments = store.assessments.size
        TestServer.allowToast()
        send.view<View>(R.id.btn_commit).performClick()
        assertEquals("请填写评语", ShadowToast.getTextOfLatestToast())

        // A fresh remark screen, with its content left empty.
        val remarks = remarksScreen("ST1002")
        val stored = store.remarks.size
        TestServer.allowToast()
        remarks.view<View>(R.id.btn_commit).performClick()
        assertEquals("评价内容不能为空", ShadowToast.getTextOfLatestToast())
        assertEquals(assessments, store.assessments.size)
        assertEquals(stored, store.remarks.size)
        // Both screens stay open after a refusal.
        assertFalse(send.isFinishing || remarks.isFinishing)
    }

    @Test
    fun pastSemesterShowsTheStoredRemarkWithNoSendButton() {
        // as the records list starts it for a past semester
        val chooser = start(TrackHeadmasterChooseObjectActivity::class.java, Intent()
            .putExtra("classCode", "CL1001").putExtra("semesterCode", "SEM20252").putExtra("isCanSubmit", false)).get()
        // The chooser is waited on until its students arrive.
        TestServer.waitFor { (chooser.view<RecyclerView>(R.id.rv_list).adapter as TrackHeadmasterObjectAdapter).list.isNotEmpty() }
        // ST1001 has a stored remark in SEM20252, so row 0 shows as evaluated.
        assertEquals(View.VISIBLE, chooser.row(0).findViewById<View>(R.id.tv_is_evaluation).visibility)
        chooser.row(0).performClick()

        val remarks = next(chooser, TrackSendHeadmasterRemarksActivity::class.java).get()
        // With isCanSubmit false the send button is hidden.
        assertEquals(View.GONE, remarks.view<View>(R.id.btn_commit).visibility)
        val text = remarks.view<EditText>(R.id.et_evaluate_content)
        TestServer.waitFor { text.text.isNotEmpty() }
        assertEquals(store.remarks.first { it.studentCode == "ST1001" && it.semesterCode == "SEM20252" }.message, text.text.toString())
    }

    @Test
    fun nonHeadTeacherIsRefusedByTheServer() {
        // Signs in as a teacher other than the head of CL1001, on top of the session from the
        // @Before method.
        TestServer.signIn("13800000002")
        val remarks = remarksScreen("ST1001")
        remarks.view<EditText>(R.id.et_evaluate_content).setText("王老师的评语")
        TestServer.allowToast()
        remarks.view<View>(R.id.btn_commit).performClick()
        // The refusal comes in the server's answer, so the toast is waited for; the local checks
        // in other tests are asserted right after the click.
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("只有班主任可以发送评语", ShadowToast.getTextOfLatestToast())
        assertTrue(store.remarks.none { it.message == "王老师的评语" })
        // The screen stays open, and no remark with the text was stored.
        assertFalse(remarks.isFinishing)
    }

    @Test
    fun recycledRecordRowShowsItsOwnClassStudents() {
        val records = start(TrackRecordActivity::class.java).get()
        val list = records.view<RecyclerView>(R.id.rv_list)
        val adapter = list.adapter as TrackRecordSemesterClassAdapter
        TestServer.waitFor { adapter.list.size >= 2 }
        // A single holder is bound to position 0 and then to 1, as a recycled row would be. Its
        // nested list must then show class 1's students, not class 0's.
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(0))
        adapter.bindViewHolder(holder, 0)
        adapter.bindViewHolder(holder, 1)
        val shown = holder.itemView.findViewById<RecyclerView>(R.id.rv_list).adapter as TrackRecordStudentAdapter
        assertEquals(adapter.list[1].studentList.map { it.studentName }, shown.list.map { it.studentName })
    }

    /**
     * Flattens the tree in pre-order: the view itself, then each child's subtree in child order.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).all() } } ?: emptyList())
}
