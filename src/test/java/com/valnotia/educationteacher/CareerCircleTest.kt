/*
 * Drives the growth-circle screens end to end under Robolectric: each test signs a teacher in,
 * seeds TestServer's store with posts, replies, topics or photos, builds the screen with the
 * intent its caller would send, then waits on the server round trip before checking both the views
 * and the store. The private helpers carry that flow. settle and scrollToEnd advance the main
 * looper so lists bind rows and load more. dialog and comment reach the fragments the screens pop
 * up. openEditor and choosePlace walk the editor and its child screens, handing results back by
 * hand through the activity shadows. Nothing here clears the store, so tests find their own
 * records by fresh ids or as the last entry added.
 */
package com.valnotia.educationteacher

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.os.Parcel
import android.support.v4.app.DialogFragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.entity.LocalMedia
import com.valnotia.educationteacher.dialog.CircleCommentDialog
import com.valnotia.educationteacher.dialog.DoOtherDialog
import com.valnotia.educationteacher.dialog.PhotoChooseDialog
import com.valnotia.educationteacher.mvp.contract.CareerSendCareerActivityContract
import com.valnotia.educationteacher.mvp.model.bean.ClassListResponse
import com.valnotia.educationteacher.mvp.presenter.CareerSendCareerActivityPresenter
import com.valnotia.educationteacher.ui.activity.CareerCircleDetailsActivity
import com.valnotia.educationteacher.ui.activity.CareerMiDetailsActivity
import com.valnotia.educationteacher.ui.activity.CareerReleasePlaceActivity
import com.valnotia.educationteacher.ui.activity.CareerSearchTopicActivity
import com.valnotia.educationteacher.ui.activity.CareerSendCareerActivity
import com.valnotia.educationteacher.ui.activity.CareerTopicDetailsActivity
import com.valnotia.educationteacher.widget.imagewatcher.VerticalCommentWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.Post
import stubserver.Reply
import stubserver.Topic
import java.io.File
import java.time.Duration

/**
 * The growth-circle screens (jobs P1–P4), each started as its caller starts it, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class CareerCircleTest {
    /**
     * Records are seeded into this store before a screen opens, and the store is read afterwards
     * to check what the screen's requests changed.
     */
    private val store = TestServer.server.store

    /** Runs the main looper a little, frames included, so lists lay out their rows. */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** The intent as Android hands it over: parcelled, its extras copies. */
    private fun Intent.delivered(): Intent {
        // Rewinding with setDataPosition(0) is needed because writing leaves the cursor at the
        // end. The parcel is recycled only after createFromParcel has read it, inside also.
        val parcel = Parcel.obtain()
        writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return Intent.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
    }

    /**
     * Settles first because DialogFragment.show commits its transaction asynchronously. last()
     * picks the most recently added fragment of type T and throws when none was shown, which fails
     * the test.
     */
    private inline fun <reified T : DialogFragment> AppCompatActivity.dialog(): T {
        settle()
        return supportFragmentManager.fragments.filterIsInstance<T>().last()
    }

    /**
     * The comment dialog must already be open from the caller's click. The outcome is not awaited
     * here, so callers wait on the list or the store afterwards.
     */
    private fun AppCompatActivity.comment(text: String) {
        val dialog = dialog<CircleCommentDialog>()
        dialog.view!!.findViewById<EditText>(R.id.et_comment).setText(text)
        dialog.view!!.findViewById<View>(R.id.tv_send).performClick()
    }

    /**
     * The !! fails the test when the position has no bound holder, so callers scroll before asking
     * for rows far down the list.
     */
    private fun RecyclerView.row(position: Int): View {
        settle()
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Scrolls to the last row and lets the scroll settle, which is when the screens load more. */
    private fun RecyclerView.scrollToEnd() {
        // Targets the last adapter position, for example 19 when 20 rows are loaded. The
        // three-second idle lets the smooth scroll finish and any load-more request go out.
        smoothScrollToPosition(adapter!!.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }

    /**
     * Assumes every child of the widget is a TextView holding one comment line, in display order.
     */
    private fun lines(widget: VerticalCommentWidget) =
        (0 until widget.childCount).map { (widget.getChildAt(it) as TextView).text.toString() }

    /**
     * Fires the first ClickableSpan in the text, which on these screens is the topic link. It
     * throws if the text is not Spanned or holds no span.
     */
    private fun clickSpan(view: TextView) {
        (view.text as Spanned).getSpans(0, view.text.length, ClickableSpan::class.java).first().onClick(view)
    }

    /**
     * Puts a post straight into the store with growType "6", one picture and the given topic
     * codes, dated now. The defaults are type "1" and class CL1001; the topic page test passes
     * type "2" with no classes.
     */
    private fun post(teacher: String, content: String, topics: List<String>, type: String = "1", classes: List<String> = listOf("CL1001")) =
        Post(store.newId("M"), teacher, content, "6", type, classes.toMutableList(), mutableListOf("files/post1.png"), topics.toMutableList(), store.now())
            .also { store.posts.add(it) }

    /** A picture in the device's pictures folder, as the album returns it (compressed). */
    private fun pickedPhoto(): LocalMedia {
        // mkdirs covers a missing pictures folder. The nanoTime name gives each call a new file,
        // since copyTo refuses an existing target by default. path and compressPath name the same
        // file, so whichever one the editor reads gives these bytes.
        val folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        val file = File("stubs/server/placeholder.png").copyTo(File(folder, "picked" + System.nanoTime() + ".png"))
        return LocalMedia().apply { path = file.path; compressPath = file.path }
    }

    /**
     * The photos go in under "data" as an ArrayList. allowToast comes before setup so a failed
     * class request can show its toast, and the wait below ends on either outcome. The reset
     * afterwards makes later assertions see only the toasts of their own step.
     */
    private fun openEditor(vararg photos: LocalMedia): CareerSendCareerActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CareerSendCareerActivity::class.java)
            .putExtra("data", ArrayList(photos.toList()))
        TestServer.allowToast()
        val activity = Robolectric.buildActivity(CareerSendCareerActivity::class.java, intent).setup().get()
        // the teacher's classes arrive (or the request fails) before the teacher goes on
        TestServer.waitFor { activity.text(R.id.tv_notice_send_class) != CareerSendCareerActivity.PRIVATE_SPACE || ShadowToast.getLatestToast() != null }
        ShadowToast.reset()
        return activity
    }

    /** Opens the place screen from the editor, lets [choose] tick on it, and brings the answer back. */
    private fun choosePlace(editor: CareerSendCareerActivity, choose: (CareerReleasePlaceActivity) -> Unit) {
        // Clicking the place row starts the place screen for a result. The test builds that screen
        // itself from the delivered intent, waits for its class list, lets choose tick, confirms
        // with tv_right_do, then feeds the place screen's result code and intent back to the
        // editor through the shadow.
        editor.findViewById<View>(R.id.ll_release_space).performClick()
        val started = shadowOf(editor).nextStartedActivityForResult
        val place = Robolectric.buildActivity(CareerReleasePlaceActivity::class.java, started.intent.delivered()).setup().get()
        val list = place.findViewById<RecyclerView>(R.id.rv_list)
        TestServer.waitFor { list.adapter!!.itemCount > 0 }
        choose(place)
        place.findViewById<View>(R.id.tv_right_do).performClick()
        shadowOf(editor).receiveResult(started.intent, shadowOf(place).resultCode, shadowOf(place).resultIntent)
    }

    /**
     * Seeds an own post carrying one topic, plus a reply by another teacher. Waiting for the
     * author's name shown means the details request has answered.
     */
    @Test
    fun postDetailsShowLikeCommentReplyAndDelete() {
        TestServer.signIn("13800000001")
        val post = post("T001", "#我的读书时光# 今天读完了《小王子》", listOf("TP001"))
        store.replies.add(Reply(store.newId("R"), post.messageId, "T002", "写得真好", "", store.now()))
        val intent = Intent(RuntimeEnvironment.getApplication(), CareerCircleDetailsActivity::class.java).putExtra("messageId", post.messageId)
        val activity = Robolectric.buildActivity(CareerCircleDetailsActivity::class.java, intent).setup().get()
        TestServer.waitFor { activity.text(R.id.tv_user_name) == "李梅" }
        // growType "6" is the sixth type
        assertEquals("综合-家庭与生活", activity.text(R.id.tv_circle_type))
        // Existing replies show as "name：text" lines, one per child of the widget.
        val comments = activity.findViewById<VerticalCommentWidget>(R.id.vc_comment)
        assertEquals(listOf("王强：写得真好"), lines(comments))

        // the picture opens in the viewer, and Back closes it
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // Opening the viewer adds a second child to the content frame. onKeyDown returning true
        // for Back means the screen consumed the key, and the count falling back to one shows the
        // viewer was removed.
        activity.findViewById<ViewGroup>(R.id.ngv_picture).getChildAt(0).performClick()
        assertEquals(2, content.childCount)
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals(1, content.childCount)

        // the topic link opens the topic page
        clickSpan(activity.findViewById(R.id.tv_circle_content))
        // nextStartedActivity consumes the recorded start, so each later check sees only the start
        // its own click caused.
        assertEquals("我的读书时光", shadowOf(activity).nextStartedActivity.getStringExtra("topic"))

        // The heart's selected state is what the wait watches. The liker's name then appears in
        // tv_heart, and the store holds a like by the signed-in teacher.
        val heart = activity.findViewById<ImageView>(R.id.iv_heart)
        heart.performClick()
        TestServer.waitFor { heart.isSelected }
        assertEquals("李梅", activity.text(R.id.tv_heart))
        assertTrue(store.likes.any { it.messageId == post.messageId && it.teacherCode == "T001" })

        activity.findViewById<View>(R.id.iv_comment).performClick()
        activity.comment("谢谢大家")
        // The new comment appends as the second line, after the seeded reply.
        TestServer.waitFor { comments.childCount == 2 }
        assertEquals("李梅：谢谢大家", lines(comments)[1])

        // replying to one's own comment is not offered
        comments.getChildAt(1).performClick()
        // Settling first lets any dialog actually show, so the check below cannot pass just
        // because a dialog is still pending.
        settle()
        assertTrue(activity.supportFragmentManager.fragments.none { it is CircleCommentDialog })

        // Clicking the other teacher's line opens the dialog with a reply hint naming them. The
        // stored reply records that teacher as replyToTeacherCode.
        comments.getChildAt(0).performClick()
        assertEquals("回复王强：", activity.dialog<CircleCommentDialog>().view!!.findViewById<EditText>(R.id.et_comment).hint.toString())
        activity.comment("下次一起读")
        TestServer.waitFor { comments.childCount == 3 }
        assertEquals("李梅 回复 王强：下次一起读", lines(comments)[2])
        assertEquals("T002", store.replies.last { it.messageId == post.messageId }.replyToTeacherCode)

        // On one's own post the menu's action reads as delete. The screen finishing marks the
        // request as done, and the toast and the store confirm it.
        activity.findViewById<View>(R.id.iv_other_do).performClick()
        val delete = activity.dialog<DoOtherDialog>().view!!.findViewById<TextView>(R.id.tv_report_and_delete)
        assertEquals("删除", delete.text.toString())
        TestServer.allowToast()
        delete.performClick()
        TestServer.waitFor { activity.isFinishing }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertTrue(store.posts.none { it.messageId == post.messageId })
    }

    /**
     * On another teacher's post the same menu slot offers report instead. The post stays, and a
     * report by the signed-in teacher is filed.
     */
    @Test
    fun anotherTeachersPostIsReportedNotDeleted() {
        TestServer.signIn("13800000001")
        val post = post("T002", "运动会加油！", emptyList())
        val intent = Intent(RuntimeEnvironment.getApplication(), CareerCircleDetailsActivity::class.java).putExtra("messageId", post.messageId)
        val activity = Robolectric.buildActivity(CareerCircleDetailsActivity::class.java, intent).setup().get()
        TestServer.waitFor { activity.text(R.id.tv_user_name) == "王强" }
        activity.findViewById<View>(R.id.iv_other_do).performClick()
        val report = activity.dialog<DoOtherDialog>().view!!.findViewById<TextView>(R.id.tv_report_and_delete)
        assertEquals("举报", report.text.toString())
        TestServer.allowToast()
        report.performClick()
        TestServer.waitFor { activity.isFinishing }
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast())
        assertTrue(store.posts.contains(post))
        assertTrue(store.reports.any { it.messageId == post.messageId && it.teacherCode == "T001" })
    }

    /**
     * The topic gets a nanoTime code so it never matches a seeded one. Its 21 posts are one more
     * than a page, so the first load shows 20 rows and the 21st needs a load-more.
     */
    @Test
    fun topicPageShowsItsPostsPagedLikesCommentsAndDeletes() {
        TestServer.signIn("13800000003")
        val topic = Topic("TP" + System.nanoTime(), "小小书法家", "files/topic9.png").also { store.topics.add(it) }
        val posts = (1..21).map { post("T003", "#小小书法家# 第${it}幅作品", listOf(topic.topicCode), type = "2", classes = emptyList()) }
        val intent = Intent(RuntimeEnvironment.getApplication(), CareerTopicDetailsActivity::class.java).putExtra("topic", "小小书法家")
        val activity = Robolectric.buildActivity(CareerTopicDetailsActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_list)
        // Waiting for exactly 20 shows the first page is capped below the 21 seeded posts. Row 0
        // holds the last one added.
        TestServer.waitFor { list.adapter!!.itemCount == 20 }
        assertEquals("小小书法家", activity.text(R.id.tv_topic_title))
        assertEquals("参与人数：21", activity.text(R.id.tv_topic_participation))
        // newest first
        assertEquals("#小小书法家# 第21幅作品", list.row(0).findViewById<TextView>(R.id.tv_circle_content).text.toString())

        // a next page lost to the network is asked for again on the next scroll
        TestServer.server.stop()
        // The stop makes the load-more request fail with a toast. The restart sits in finally on
        // the same port so later steps and other tests still reach the server even if the wait
        // fails.
        try {
            TestServer.allowToast()
            ShadowToast.reset()
            list.scrollToEnd()
            TestServer.waitFor { ShadowToast.shownToastCount() > 0 }
        } finally {
            TestServer.server.start(TestServer.server.port)
        }
        // A second scroll asks again and brings the 21st row, which shows the failed page was not
        // counted as loaded.
        list.scrollToEnd()
        TestServer.waitFor { list.adapter!!.itemCount == 21 }
        // Scrolling back puts row 0 in view again for the like and comment checks.
        list.scrollToPosition(0)

        // like, then unlike: the count comes back
        val praise = list.row(0).findViewById<TextView>(R.id.tv_circle_praise_count)
        // Each check fetches row 0 afresh instead of reusing praise, so it reads whichever view is
        // bound after the adapter updates. Unliking leaves no like for that post in the store.
        praise.performClick()
        TestServer.waitFor { list.row(0).findViewById<TextView>(R.id.tv_circle_praise_count).text == "1" }
        assertTrue(list.row(0).findViewById<View>(R.id.tv_circle_praise_count).isSelected)
        list.row(0).findViewById<View>(R.id.tv_circle_praise_count).performClick()
        TestServer.waitFor { list.row(0).findViewById<TextView>(R.id.tv_circle_praise_count).text == "0" }
        // posts[20] is the 21st post added, the one shown at row 0.
        assertTrue(store.likes.none { it.messageId == posts[20].messageId })

        // The comment count click opens the comment dialog for that row. The new comment then
        // shows both as the count and as a line in the row's own comment widget.
        list.row(0).findViewById<View>(R.id.tv_circle_comment_count).performClick()
        activity.comment("笔力不错")
        TestServer.waitFor { list.row(0).findViewById<TextView>(R.id.tv_circle_comment_count).text == "1" }
        assertEquals(listOf("陈静：笔力不错"), lines(list.row(0).findViewById(R.id.vc_comment)))

        // the topic link and the row open their screens
        clickSpan(list.row(0).findViewById(R.id.tv_circle_content))
        assertEquals("小小书法家", shadowOf(activity).nextStartedActivity.getStringExtra("topic"))
        // Clicking the row itself starts the details screen with that post's messageId.
        list.row(0).performClick()
        assertEquals(posts[20].messageId, shadowOf(activity).nextStartedActivity.getStringExtra("messageId"))

        // Deleting the top post, which is the signed-in teacher's own, drops the list back to 20.
        // The next works move up to rows 0 and 1.
        list.row(0).findViewById<View>(R.id.iv_other_do).performClick()
        activity.dialog<DoOtherDialog>().view!!.findViewById<View>(R.id.tv_report_and_delete).performClick()
        TestServer.waitFor { list.adapter!!.itemCount == 20 }
        assertEquals("#小小书法家# 第20幅作品", list.row(0).findViewById<TextView>(R.id.tv_circle_content).text.toString())
        list.scrollToPosition(1)
        assertEquals("#小小书法家# 第19幅作品", list.row(1).findViewById<TextView>(R.id.tv_circle_content).text.toString())
        assertTrue(store.posts.none { it.messageId == posts[20].messageId })
    }

    // needs archives/getTeacherClassList (the homework issue's route) for the teacher's classes
    @Test
    fun writeAPostWithTypeTopicClassAndPhoto() {
        // Builds a post through the editor with text, a type, a topic found by search, two trips
        // to the place screen and one photo. Every stored field is then checked, including the
        // uploaded bytes.
        TestServer.signIn("13800000001")
        val photo = pickedPhoto()
        val editor = openEditor(photo)
        // all of the teacher's classes, to start with
        assertTrue(editor.text(R.id.tv_notice_send_class).split(",").containsAll(listOf("一年级1班", "一年级2班")))
        editor.findViewById<EditText>(R.id.et_career_content).apply {
            setText("今天的体育课练习了跳远。")
            // The cursor goes to the end so the topic chosen later is appended after the text,
            // which is what the content assertion expects.
            setSelection(text.length)
        }
        // Type row 2 is stored as growType "3" further down, so here the stored value is the row
        // position plus one.
        editor.findViewById<RecyclerView>(R.id.rv_career_type).row(2).findViewById<View>(R.id.tv_title).performClick()

        editor.findViewById<View>(R.id.tv_add_topic).performClick()
        val searchStart = shadowOf(editor).nextStartedActivityForResult
        // Unlike the place screen, the search screen is built from the recorded intent as it is,
        // without a parcel round trip.
        val search = Robolectric.buildActivity(CareerSearchTopicActivity::class.java, searchStart.intent).setup().get()
        val topics = search.findViewById<RecyclerView>(R.id.rv_list)
        TestServer.waitFor { topics.adapter!!.itemCount >= 3 }
        search.findViewById<EditText>(R.id.et_search).setText("运动")
        // With the text set, clicking tv_clear leaves a single matching row. Picking that row sets
        // the search screen's result, which is handed back below and appended to the text.
        search.findViewById<View>(R.id.tv_clear).performClick()
        TestServer.waitFor { topics.adapter!!.itemCount == 1 }
        topics.row(0).performClick()
        shadowOf(editor).receiveResult(searchStart.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        assertEquals("今天的体育课练习了跳远。#运动小达人#", editor.text(R.id.et_career_content))

        // private first; the next trip still offers every class
        choosePlace(editor) { it.findViewById<View>(R.id.rb_private_own).performClick() }
        assertEquals(CareerSendCareerActivity.PRIVATE_SPACE, editor.text(R.id.tv_notice_send_class))
        // The chosen class is read from the place screen's first row, so the check does not rely
        // on which class comes first.
        var chosen = ""
        choosePlace(editor) {
            val row = it.findViewById<RecyclerView>(R.id.rv_list).row(0) as TextView
            chosen = row.text.toString()
            row.performClick()
        }
        assertEquals(chosen, editor.text(R.id.tv_notice_send_class))

        TestServer.allowToast()
        editor.findViewById<View>(R.id.tv_right_do).performClick()
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "发表成功" }
        val post = store.posts.last()
        assertEquals("T001", post.teacherCode)
        assertEquals("今天的体育课练习了跳远。#运动小达人#", post.content)
        assertEquals("3", post.growType)
        // The stored class codes are mapped back to names through the store's classes, so exactly
        // the one chosen class is stored.
        assertEquals(listOf(chosen), post.classCodes.map { code -> store.classes.first { it.classCode == code }.className })
        assertEquals(listOf("TP002"), post.topicCodes)
        assertEquals(1, post.images.size)
        // Image paths carry a "files/" prefix. With it stripped, the key finds the uploaded bytes,
        // which must equal the picked file's.
        assertTrue(File(photo.path).readBytes().contentEquals(store.files[post.images[0].removePrefix("files/")]))
    }

    @Test
    fun aCameraPhotoJoinsThePickedOnesAndPublishes() {
        // Starts with one picked photo, so row 1 of the grid is the add cell that opens the photo
        // dialog.
        TestServer.signIn("13800000001")
        val editor = openEditor(pickedPhoto())
        val photos = editor.findViewById<RecyclerView>(R.id.gv_list)
        photos.row(1).findViewById<View>(R.id.iv_photo).performClick()
        // Camera permission is granted before the camera option is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        editor.dialog<PhotoChooseDialog>().view!!.findViewById<View>(R.id.tv_camera).performClick()
        val cameraStart = shadowOf(editor).nextStartedActivityForResult
        // The camera screen is built from the started intent, and its result is handed back, so
        // the editor receives whatever that screen sets. Two photos plus the add cell give three
        // items.
        val camera = Robolectric.buildActivity(PictureSelectorActivity::class.java, cameraStart.intent).setup().get()
        shadowOf(editor).receiveResult(cameraStart.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        settle()
        // two photos and the add cell
        assertEquals(3, photos.adapter!!.itemCount)

        editor.findViewById<EditText>(R.id.et_career_content).setText("拍下了孩子们的笑脸")
        TestServer.allowToast()
        editor.findViewById<View>(R.id.tv_right_do).performClick()
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "发表成功" }
        assertEquals("拍下了孩子们的笑脸", store.posts.last().content)
        assertEquals(2, store.posts.last().images.size)
    }

    @Test
    fun publishingWithoutTextClassOrPhotoIsRefused() {
        TestServer.signIn("13800000001")
        // The post count is taken before anything happens, so the end check shows none of the
        // refused attempts was stored.
        val before = store.posts.size
        val editor = openEditor(pickedPhoto())
        TestServer.allowToast()
        // Empty text is refused first, even with a photo present. The toast is read at once, with
        // no wait, so the check runs before any request.
        editor.findViewById<View>(R.id.tv_right_do).performClick()
        assertEquals("请填写说说内容", ShadowToast.getTextOfLatestToast())

        editor.findViewById<EditText>(R.id.et_career_content).setText("没有照片")
        // Deleting the only photo, with text now filled in, gives the photo refusal instead.
        editor.findViewById<RecyclerView>(R.id.gv_list).row(0).findViewById<View>(R.id.iv_delete).performClick()
        TestServer.allowToast()
        editor.findViewById<View>(R.id.tv_right_do).performClick()
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast())

        // a class post needs its classes
        var refusal = ""
        // The class rule is checked on the presenter directly, through a hand-made view that gives
        // type "1" and empty class codes. The refusal is read right after the call, so it arrives
        // through onTeacherSendMessageFailed before any request.
        val presenter = CareerSendCareerActivityPresenter()
        presenter.attachView(object : CareerSendCareerActivityContract.View {
            override fun getGrowType() = "1"
            override fun getTopicContent() = "只给班级看"
            override fun getClassCodes() = ""
            override fun getTopicNames() = ""
            override fun getType() = "1"
            override fun getPhotos() = listOf(pickedPhoto().path)
            override fun onGetTeacherClassListSuccess(response: ClassListResponse) {}
            override fun onGetTeacherClassListFailed(errCode: String, errMsg: String) {}
            override fun onTeacherSendMessageSuccess() {}
            override fun onTeacherSendMessageFailed(errCode: String, errMsg: String) { refusal = errMsg }
            override fun showLoading() {}
            override fun hideLoading() {}
        })
        presenter.teacherSendMessage()
        assertEquals("请选择班级", refusal)
        assertEquals(before, store.posts.size)
    }

    @Test
    fun topicSearchLoadsTheNextPage() {
        TestServer.signIn("13800000001")
        (1..25).forEach { store.topics.add(Topic("TPS$it" + System.nanoTime(), "书香班级$it", "files/topic1.png")) }
        val search = Robolectric.buildActivity(CareerSearchTopicActivity::class.java).setup().get()
        val list = search.findViewById<RecyclerView>(R.id.rv_list)
        // The initial list must arrive before the search, or its late answer could overwrite the
        // search results.
        TestServer.waitFor { list.adapter!!.itemCount >= 3 }
        search.findViewById<EditText>(R.id.et_search).setText("书香班级")
        search.findViewById<View>(R.id.tv_clear).performClick()
        // the first answer holds the popular topics, 20 of them too: wait for the search's own
        TestServer.waitFor { list.adapter!!.itemCount == 20 && list.row(0).findViewById<TextView>(R.id.tv_title).text == "书香班级1" }
        // Scrolling to the end loads the remaining five, and row 24 then shows the 25th topic.
        list.scrollToEnd()
        TestServer.waitFor { list.adapter!!.itemCount == 25 }
        list.scrollToPosition(24)
        assertEquals("书香班级25", list.row(24).findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun myRiceShowsTheTotalAndHistory() {
        TestServer.signIn("13800000001")
        // The expected values come from the store's own records for T001, not from fixed numbers.
        val rice = store.rice.filter { it.teacherCode == "T001" }
        val activity = Robolectric.buildActivity(CareerMiDetailsActivity::class.java).setup().get()
        // A total other than "0" means the answer has come. The total is the sum of riceNumber
        // over all records.
        TestServer.waitFor { activity.text(R.id.tv_mi_count_all) != "0" }
        assertEquals(rice.sumOf { it.riceNumber.toInt() }.toString(), activity.text(R.id.tv_mi_count_all))
        val list = activity.findViewById<RecyclerView>(R.id.rv_list)
        // The list is capped at 20, so fewer records show them all. Row 0 is the store's last
        // record, shown with "+ " before its number.
        assertEquals(minOf(rice.size, 20), list.adapter!!.itemCount)
        val newest = list.row(0)
        assertEquals(rice.last().desc, newest.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("+ " + rice.last().riceNumber, newest.findViewById<TextView>(R.id.tv_ml_count).text.toString())
    }
}
