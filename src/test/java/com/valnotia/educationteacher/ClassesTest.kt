/*
 * Drives the class screens under Robolectric: the class list grouped by subject, adding a class
 * through grade, class and subject choice, and a class's student grid with its head-teacher
 * actions. Tests seed classes coded with a CLT prefix, and in one case the teacher T309, straight
 * into TestServer's store. The @After hook removes exactly those records under the store's lock.
 * Screens are reached as the app reaches them: a click, then open reads the started intent from
 * the shadow, checks its target class and builds that screen.
 */
package com.valnotia.educationteacher

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.valnotia.educationteacher.dialog.BaseNiceDialog
import com.valnotia.educationteacher.ui.activity.MyClassActivity
import com.valnotia.educationteacher.ui.activity.MyClassChooseSubjectActivity
import com.valnotia.educationteacher.ui.activity.MyClassCreateActivity
import com.valnotia.educationteacher.ui.activity.MyClassManagerActivity
import com.valnotia.educationteacher.ui.activity.adapter.MyClassActivityAdapter
import com.valnotia.educationteacher.ui.activity.adapter.MyClassManagerStudentAdapter
import com.valnotia.educationteacher.ui.activity.adapter.RegisterChooseClassRAdapter
import com.valnotia.educationteacher.ui.activity.adapter.SubjectChooseAdapter
import com.valnotia.educationteacher.utils.MD5
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.Assignment
import stubserver.SchoolClass
import stubserver.Student
import stubserver.Teacher

/** C1–C3: my classes, adding a class, a class's students; each test's own classes are dropped afterwards. */
@RunWith(RobolectricTestRunner::class)
class ClassesTest {
    private val store = TestServer.server.store

    @Before
    fun allowToasts() {
        // Runs before each test because success and refusal toasts are asserted. The last test
        // calls it again before its second expected toast.
        TestServer.allowToast()
    }

    @After
    fun dropOwnData() {
        // Locks the store while removing. Student codes are built from the class code, so students
        // moved out of their class still start with CLT and are removed too.
        synchronized(store) {
            store.classes.removeAll { it.classCode.startsWith("CLT") }
            store.students.removeAll { it.studentCode.startsWith("CLT") }
            store.assignments.removeAll { it.classCode.startsWith("CLT") || it.teacherCode == "T309" }
            store.teachers.removeAll { it.teacherCode == "T309" }
        }
    }

    /** A class of S001 of this test's own, with [students] students named after it, taught by [teacherCode]. */
    private fun ownClass(code: String, teacherCode: String?, subjectCode: String, isHead: String, vararg students: String) = synchronized(store) {
        // Every seeded class is named 九年级9班 in grade 九年级 of S001. Its third field is the code's
        // last three characters plus "999", so CLT301 gives "301999". Students get codes CLT301-0,
        // CLT301-1 in order, and a null teacherCode leaves the class with no assignment at all.
        store.classes.add(SchoolClass(code, "九年级9班", code.takeLast(3) + "999", "九年级", "S001"))
        students.forEachIndexed { i, name -> store.students.add(Student("$code-$i", name, "files/$code-$i.png", code)) }
        if (teacherCode != null) store.assignments.add(Assignment(teacherCode, code, subjectCode, isHead))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun RecyclerView.row(position: Int): View {
        // Scrolling first lets positions beyond the laid-out rows get bound. idle() then runs only
        // tasks already due, without advancing the clock.
        scrollToPosition(position)
        idle()
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Binds every position in turn through row, so each view is taken after its own scroll and
     * layout.
     */
    private fun RecyclerView.rows() = (0 until adapter!!.itemCount).map { row(it) }

    private fun <T : Activity> open(from: Activity, screen: Class<T>): T {
        // The started intent is consumed here, and the class-name check fails the test if the
        // click opened another screen.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /** My classes as the home screen's icon opens it, once its list has come. */
    private fun myClasses(intent: Intent? = null): MyClassActivity {
        // A null intent is allowed, and the list counts as loaded once the adapter's list is
        // non-empty. The intent read back after adding a class is passed in to reopen the screen
        // that way.
        val activity = Robolectric.buildActivity(MyClassActivity::class.java, intent).setup().get()
        val adapter = activity.findViewById<RecyclerView>(R.id.rv_list).adapter as MyClassActivityAdapter
        TestServer.waitFor { adapter.list.isNotEmpty() }
        return activity
    }

    /** The row of [className] under [subjectName], or null. */
    private fun MyClassActivity.classRow(subjectName: String, className: String): View? {
        val list = findViewById<RecyclerView>(R.id.rv_list)
        // Finds the subject's position in the outer adapter's list, then scans that row's nested
        // list for the class name. When indexOfFirst gives -1 the teacher has no such subject, and
        // the result is null.
        val subject = (list.adapter as MyClassActivityAdapter).list.indexOfFirst { it.subjectName == subjectName }
        if (subject < 0) return null
        return list.row(subject).findViewById<RecyclerView>(R.id.rv_list).rows().firstOrNull { it.text(R.id.tv_class_name) == className }
    }

    private fun subjectsOf(activity: MyClassChooseSubjectActivity): SubjectChooseAdapter {
        val adapter = activity.findViewById<RecyclerView>(R.id.rv_list).adapter as SubjectChooseAdapter
        TestServer.waitFor { adapter.list.isNotEmpty() }
        return adapter
    }

    /**
     * Builds the subject screen directly with the isHead and classCode extras, skipping the create
     * screen.
     */
    private fun chooseSubject(classCode: String, isHead: String) = Robolectric.buildActivity(MyClassChooseSubjectActivity::class.java,
        Intent().putExtra("isHead", isHead).putExtra("classCode", classCode)).setup().get()

    private fun students(activity: MyClassManagerActivity): MyClassManagerStudentAdapter {
        // A non-empty student count text marks the class request as answered, before the adapter
        // is handed back.
        TestServer.waitFor { activity.findViewById<TextView>(R.id.tv_student_count).text.isNotEmpty() }
        return activity.findViewById<RecyclerView>(R.id.rv_list).adapter as MyClassManagerStudentAdapter
    }

    /** The dialog the screen shows last, with its views. */
    private fun MyClassManagerActivity.dialog(): View {
        // Casts the newest fragment to BaseNiceDialog, so it must be called right after the click
        // that shows that dialog. The grid's dialogs stack: the student menu, then the input or
        // the confirm dialog.
        idle()
        return (supportFragmentManager.fragments.last() as BaseNiceDialog).view!!
    }

    @Test
    fun myClassesShowsTheClassesUnderTheirSubjectsWithStudentCounts() {
        TestServer.signIn("13800000001")
        // The signed-in teacher heads 一年级1班 but only teaches 一年级2班, so only the first row shows
        // tv_class_identity. Student counts are checked against the store's students for CL1001
        // and CL1002.
        val activity = myClasses()

        val headed = activity.classRow("语文", "一年级1班")!!
        assertEquals(View.VISIBLE, headed.findViewById<View>(R.id.tv_class_identity).visibility)
        assertEquals("583101", headed.text(R.id.tv_class_code))
        assertEquals(store.students.count { it.classCode == "CL1001" }.toString(), headed.text(R.id.tv_student_count))
        val taught = activity.classRow("语文", "一年级2班")!!
        assertEquals(View.GONE, taught.findViewById<View>(R.id.tv_class_identity).visibility)
        assertEquals(store.students.count { it.classCode == "CL1002" }.toString(), taught.text(R.id.tv_student_count))
        assertNotNull(activity.classRow("道德与法治", "一年级1班"))
        // 王强's subject is not hers
        assertNull(activity.classRow("数学", "一年级1班"))
    }

    @Test
    fun addingAClassListsItBackOnMyClasses() {
        TestServer.signIn("13800000002")
        // CLT201 has no teacher, so it is free to choose on the create screen, and its single
        // student shows as the count later.
        ownClass("CLT201", null, "", "0", "学生甲")
        val classes = myClasses()
        classes.findViewById<View>(R.id.ll_create_class).performClick()

        val create = open(classes, MyClassCreateActivity::class.java)
        val grades = create.findViewById<RecyclerView>(R.id.rv_list)
        TestServer.waitFor { (grades.adapter as RegisterChooseClassRAdapter).mList.isNotEmpty() }
        val grade = grades.rows().first { it.text(R.id.tv_grade_name) == "九年级" }
        grade.findViewById<RecyclerView>(R.id.gv_list).rows().first { it.text(R.id.tv_title) == "九年级9班" }.performClick()
        create.findViewById<View>(R.id.tv_next).performClick()

        val choose = open(create, MyClassChooseSubjectActivity::class.java)
        // 王强 already heads a class
        assertEquals(View.GONE, choose.findViewById<View>(R.id.cb_headmaster).visibility)
        val subjects = subjectsOf(choose)
        // Subject row 2 is 英语, which the store assertion below expects as SUB03, with isHead "0"
        // since the box is hidden.
        assertEquals("英语", subjects.list[2].subjectName)
        choose.findViewById<RecyclerView>(R.id.rv_list).row(2).performClick()
        choose.findViewById<View>(R.id.tv_confirm_and_finish_register).performClick()
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "班级添加成功" }
        assertTrue(store.assignments.any { it.teacherCode == "T002" && it.classCode == "CLT201" && it.subjectCode == "SUB03" && it.isHead == "0" })

        val back = shadowOf(choose).nextStartedActivity
        // Masking with FLAG_ACTIVITY_CLEAR_TOP checks that one bit only, whatever other flags the
        // intent carries. The new class then lists under its subject.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val row = myClasses(back).classRow("英语", "九年级9班")!!
        assertEquals("1", row.text(R.id.tv_student_count))
    }

    @Test
    fun headTeacherRenamesAndRemovesStudentsAndLeavesTheClass() {
        TestServer.signIn("13800000001")
        // The signed-in teacher heads CLT301 with two students, so the header reads 2 and the head
        // actions are offered.
        ownClass("CLT301", "T001", "SUB03", "1", "学生甲", "学生乙")
        val classes = myClasses()
        classes.classRow("英语", "九年级9班")!!.performClick()

        val manager = open(classes, MyClassManagerActivity::class.java)
        val students = students(manager)
        assertEquals("已有2名同学入驻本平台", manager.findViewById<TextView>(R.id.tv_student_count).text.toString())
        val grid = manager.findViewById<RecyclerView>(R.id.rv_list)

        // Row 0 opens the menu, tv_do_object opens the input, and tv_right saves the new name. The
        // store change is awaited first, then the grid is checked.
        grid.row(0).performClick()
        manager.dialog().findViewById<View>(R.id.tv_do_object).performClick()
        manager.dialog().apply {
            findViewById<EditText>(R.id.et_dialog_input).setText("学生丙")
            findViewById<View>(R.id.tv_right).performClick()
        }
        TestServer.waitFor { store.students.first { it.studentCode == "CLT301-0" }.studentName == "学生丙" }
        assertEquals("学生丙", grid.row(0).text(R.id.tv_student_name))

        // Removing row 1 clears that student's classCode in the store rather than deleting the
        // student, and the adapter list drops to one.
        grid.row(1).performClick()
        manager.dialog().findViewById<View>(R.id.tv_report_and_delete).performClick()
        manager.dialog().findViewById<View>(R.id.tv_right).performClick()
        TestServer.waitFor { students.list.size == 1 }
        assertEquals("", store.students.first { it.studentCode == "CLT301-1" }.classCode)

        // The leave button shows for this teacher, and clicking it finishes the screen and removes
        // the assignment.
        val leave = manager.findViewById<View>(R.id.btn_relieve_class_relationship)
        assertEquals(View.VISIBLE, leave.visibility)
        leave.performClick()
        TestServer.waitFor { manager.isFinishing }
        assertFalse(store.assignments.any { it.teacherCode == "T001" && it.classCode == "CLT301" })
    }

    @Test
    fun aTeacherWhoIsNotHeadCanNeitherRenameNorRemove() {
        TestServer.signIn("13800000002")
        ownClass("CLT401", "T002", "SUB03", "0", "学生甲")
        val classes = myClasses()
        classes.classRow("英语", "九年级9班")!!.performClick()
        val manager = open(classes, MyClassManagerActivity::class.java)
        students(manager)

        // Fragments are counted after the grid has loaded, so an equal count after the click means
        // no menu opened for a teacher who is not head.
        val fragments = manager.supportFragmentManager.fragments.size
        manager.findViewById<RecyclerView>(R.id.rv_list).row(0).performClick()
        idle()
        assertEquals(fragments, manager.supportFragmentManager.fragments.size)
    }

    @Test
    fun aTeacherWithASingleClassCannotLeaveIt() {
        synchronized(store) {
            // A new teacher is added straight to the store so it can sign in. dropOwnData removes
            // it and its assignment afterwards.
            store.teachers.add(Teacher("T309", "13800000309", MD5.md5("123456"), "赵老师", "S001"))
        }
        TestServer.signIn("13800000309")
        ownClass("CLT501", "T309", "SUB06", "0", "学生甲")
        val classes = myClasses()
        classes.classRow("体育", "九年级9班")!!.performClick()
        val manager = open(classes, MyClassManagerActivity::class.java)
        // With CLT501 as the teacher's only class, the leave button is hidden.
        assertEquals(View.GONE, manager.findViewById<View>(R.id.btn_relieve_class_relationship).visibility)
    }

    @Test
    fun theHeadTeacherBoxShowsOnlyForAClassWithoutOne() {
        TestServer.signIn("13800000002")
        // CLT601 has no assignment, so it has no head and the box shows. CL1001 already has one,
        // and the box hides.
        ownClass("CLT601", null, "", "0")
        // as the create screen sends it for a teacher who heads no class
        val free = chooseSubject("CLT601", "0")
        subjectsOf(free)
        assertEquals(View.VISIBLE, free.findViewById<View>(R.id.cb_headmaster).visibility)

        val headed = chooseSubject("CL1001", "0")
        val subjects = subjectsOf(headed)
        assertEquals(View.GONE, headed.findViewById<View>(R.id.cb_headmaster).visibility)
        // a row recycled from a free subject to a taught one can't be picked
        val holder = subjects.createViewHolder(headed.findViewById(R.id.rv_list), subjects.getItemViewType(0))
        subjects.bindViewHolder(holder, subjects.list.indexOfFirst { !it.isSelected })
        subjects.bindViewHolder(holder, subjects.list.indexOfFirst { it.isSelected })
        holder.itemView.performClick()
        assertNull(headed.getSubjectCode())
    }

    @Test
    fun addingTheSameClassAndSubjectTwiceIsRefused() {
        TestServer.signIn("13800000002")
        ownClass("CLT701", null, "", "0")
        // Both screens open on the same class before either confirms, and both pick row 3.
        val first = chooseSubject("CLT701", "1")
        val second = chooseSubject("CLT701", "1")
        for (screen in listOf(first, second)) {
            subjectsOf(screen)
            screen.findViewById<RecyclerView>(R.id.rv_list).row(3).performClick()
        }
        first.findViewById<View>(R.id.tv_confirm_and_finish_register).performClick()
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "班级添加成功" }

        allowToasts()
        second.findViewById<View>(R.id.tv_confirm_and_finish_register).performClick()
        // The success toast from the first confirm is still the latest, so the wait is for a
        // different toast. Only one assignment for CLT701 may exist.
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() != "班级添加成功" }
        assertEquals("九年级9班的科学已有任课老师", ShadowToast.getTextOfLatestToast())
        assertEquals(1, store.assignments.count { it.classCode == "CLT701" })
    }
}
