/*
 * Drives the app's main activity under Robolectric against the test server's shared store,
 * checking each bottom tab, the data each tab shows and the screens and server changes its taps
 * cause. Every test starts with open, which signs in and builds a resumed screen the way login
 * does. The helpers then click a tab, settle the main looper, pick the visible fragment or the
 * newest dialog fragment, and read row text by binding adapter rows directly. Posts added through
 * post go into the same store the server answers from, under its lock, so expected lists are
 * computed from that store. The store is not reset between tests, so post contents carry a
 * System.nanoTime suffix to stay unique and findable.
 */
package com.valnotia.educationteacher

import android.Manifest
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import com.flyco.tablayout.CommonTabLayout
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.entity.LocalMedia
import com.valnotia.educationteacher.application.App
import com.valnotia.educationteacher.dialog.CircleCommentDialog
import com.valnotia.educationteacher.dialog.DoOtherDialog
import com.valnotia.educationteacher.dialog.PhotoChooseDialog
import com.valnotia.educationteacher.dialog.UpgradeDialog
import com.valnotia.educationteacher.mvp.model.bean.UpgradeResponse
import com.valnotia.educationteacher.ui.activity.CareerSendCareerActivity
import com.valnotia.educationteacher.ui.activity.CareerTopicDetailsActivity
import com.valnotia.educationteacher.ui.activity.FlowerChooseObjectActivity
import com.valnotia.educationteacher.ui.activity.HelpAndFeedBackActivity
import com.valnotia.educationteacher.ui.activity.HomeworkListActivity
import com.valnotia.educationteacher.ui.activity.MainActivity
import com.valnotia.educationteacher.ui.activity.MyClassActivity
import com.valnotia.educationteacher.ui.activity.SplashActivity
import com.valnotia.educationteacher.ui.activity.NoticeListActivity
import com.valnotia.educationteacher.ui.activity.TrackRecordActivity
import com.valnotia.educationteacher.ui.activity.UserInfoActivity
import com.valnotia.educationteacher.ui.activity.UserInvitationParentActivity
import com.valnotia.educationteacher.ui.activity.UserRelevantSettingActivity
import com.valnotia.educationteacher.ui.activity.WebLoadActivity
import com.valnotia.educationteacher.ui.fragment.CareerFragment
import com.valnotia.educationteacher.ui.fragment.DiscoveryFragment
import com.valnotia.educationteacher.ui.fragment.HomeFragment
import com.valnotia.educationteacher.ui.fragment.MineFragment
import com.valnotia.educationteacher.widget.FlyBanner
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.Post
import java.io.File
import java.security.Permission
import java.time.Duration

/**
 * The main screen and its tabs (jobs M5–M9), opened as login opens it: a signed-in teacher,
 * CLEAR_TOP, no extras. 李梅 (T001) teaches CL1001 and CL1002; CL1003 is none of hers.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * The data the server answers from; tests add posts to it and derive the expected screen
     * contents from it.
     */
    private val store = TestServer.server.store

    /** Runs the main looper a little, frames included, so lists lay out their rows. */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * App.upgrade is set before setup so the home screen sees any pending upgrade while it is
     * created; the default null clears one left by an earlier open. setup() drives the activity
     * through create, start, resume and visible, so the result holds a resumed screen.
     */
    private fun open(upgrade: UpgradeResponse? = null): ActivityController<MainActivity> {
        TestServer.signIn()
        App.upgrade = upgrade
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    /**
     * Clicks the tab_layout child at [index], where 0 to 3 are the four titles checked in the
     * first test, then settles so the fragment switch commits and the new fragment lays out.
     */
    private fun MainActivity.tab(index: Int) {
        findViewById<ViewGroup>(R.id.tab_layout).getChildAt(index).performClick()
        settle()
    }

    /**
     * Filtering by isVisible leaves exactly one fragment while a single tab is showing, which the
     * tests assert with single(); the manager can still hold fragments of tabs opened before.
     */
    private fun MainActivity.shown(): List<Fragment> = supportFragmentManager.fragments.filter { it.isVisible }

    /**
     * Settles first so a dialog shown by the last click has been committed, then takes the last
     * fragment of type T, the newest one; last() throws if no such dialog was added.
     */
    private inline fun <reified T : DialogFragment> MainActivity.dialog(): T {
        settle()
        return supportFragmentManager.fragments.filterIsInstance<T>().last()
    }

    /**
     * Every list fragment used here has its list under rv_list; view!! throws if the fragment has
     * no view yet.
     */
    private fun Fragment.list() = view!!.findViewById<RecyclerView>(R.id.rv_list)

    /** The text of [id] in every row of the list, read by binding each row. */
    private fun RecyclerView.texts(id: Int = R.id.tv_circle_content): List<String> {
        // Binds each position into a fresh holder instead of reading attached rows, so rows
        // scrolled off screen are included; a row lacking the [id] view gives "", keeping one
        // entry per adapter position so indices match positions.
        val adapter = adapter!!
        return (0 until adapter.itemCount).map {
            val holder = adapter.createViewHolder(this, adapter.getItemViewType(it))
            adapter.bindViewHolder(holder, it)
            holder.itemView.findViewById<TextView>(id)?.text?.toString() ?: ""
        }
    }

    /** The row showing the post [content], scrolled into view. */
    private fun RecyclerView.row(content: String): View {
        // indexOf takes the first match, which is why post contents must be unique.
        val position = texts().indexOf(content)
        assertTrue("no row shows $content", position >= 0)
        scrollToPosition(position)
        settle()
        // After the scroll and settle the row is laid out; were it still off screen the holder
        // lookup would return null and !! would throw.
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Builds the post with a fresh id from newId("M"), the store's current time and type "1" by
     * default, the type the home test's expected list keeps, then appends it, so it is the newest
     * post; the lock is the one the test server's store is shared under.
     */
    private fun post(teacher: String, content: String, classes: List<String>, type: String = "1", topics: List<String> = listOf()) =
        synchronized(store) {
            Post(store.newId("M"), teacher, content, "1", type, classes.toMutableList(), mutableListOf(), topics.toMutableList(), store.now())
                .also { store.posts.add(it) }
        }

    /**
     * nextStartedActivity removes the intent it returns, so successive calls see started screens
     * in order; !! throws when nothing was started.
     */
    private fun started(main: MainActivity) = shadowOf(main).nextStartedActivity.component!!.className

    @Test
    fun eachTabShowsItsFragmentAndBackTwiceLeaves() {
        val main = open().get()
        val tabs = main.findViewById<ViewGroup>(R.id.tab_layout)
        // Fixes which screen each tab index means: 0 home, 1 personal page, 2 discovery, 3 mine.
        assertEquals(listOf("首页", "个人主页", "发现", "我的"), (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() })
        settle()
        assertTrue(main.shown().single() is HomeFragment)
        // each tab shows its own fragment and, highlighted, the icon of that fragment
        val icons = listOf(R.mipmap.ic_home_selected, R.mipmap.ic_hot_selected, R.mipmap.ic_discovery_selected, R.mipmap.ic_mine_selected)
        val fragments = listOf(HomeFragment::class.java, CareerFragment::class.java, DiscoveryFragment::class.java, MineFragment::class.java)
        // Ends on home, so home is checked again after being left, not only as the starting tab.
        for (index in listOf(1, 2, 3, 0)) {
            main.tab(index)
            assertEquals(fragments[index], main.shown().single().javaClass)
            // compoundDrawables[1] is the top drawable; its source resource must be the selected
            // icon for that index.
            val icon = (tabs.getChildAt(index) as TextView).compoundDrawables[1]
            assertEquals(icons[index], shadowOf(icon).createdFromResId)
        }

        // the first Back only warns; the second, straight after, closes every screen and exits
        TestServer.allowToast()
        // The first Back down event only shows the exit warning toast and leaves the screen open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        var exitStatus: Int? = null
        // The second Back ends in a System.exit call; checkExit records its status and throws so
        // the JVM running the tests keeps going, and every other permission check is let through
        // so nothing else is affected.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkExit(status: Int) {
                exitStatus = status
                throw SecurityException("the test JVM stays")
            }

            override fun checkPermission(perm: Permission) {}
        })
        // finally removes the manager even if onKeyDown throws, so later tests run with no
        // security manager.
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        } finally {
            System.setSecurityManager(null)
        }
        // The screen is finishing and the exit was asked for with status 0.
        assertTrue(main.isFinishing)
        assertEquals(0, exitStatus)
    }

    @Test
    fun theChosenTabSurvivesTheScreenBeingRecreated() {
        // recreate() saves state, destroys the activity and builds a new one from that state, so
        // the chosen tab index 3 must come back from the saved state.
        val controller = open()
        controller.get().tab(3)
        val recreated = controller.recreate().get()
        settle()
        assertEquals(3, recreated.findViewById<CommonTabLayout>(R.id.tab_layout).currentTab)
        // The fragment is looked up by its tag "mine" and must be the visible one; together with
        // single() below this shows no second copy was added on restore.
        assertTrue(recreated.supportFragmentManager.findFragmentByTag("mine")!!.isVisible)
        // the restored fragments are shown again, none added twice
        assertTrue(recreated.shown().single() is MineFragment)
    }

    @Test
    fun homeShowsTheServersBannersFunctionsAndPostsAndOpensTheirScreens() {
        val main = open().get()
        val home = main.shown().single()
        val posts = home.list()
        val banner = home.view!!.findViewById<FlyBanner>(R.id.banner)
        // Posts and banners arrive in separate answers, so the wait needs more than one post row
        // and a banner adapter before anything is checked.
        TestServer.waitFor { posts.adapter!!.itemCount > 1 && banner.adapter != null }
        settle()
        // banners: one page each, a tap opens the banner's page
        assertEquals(store.banners.size, banner.adapter!!.count)
        // The expected URL uses banners[currentItem], so the check holds for whichever page is
        // current when the click lands.
        banner.getChildAt(0).performClick()
        val page = shadowOf(main).nextStartedActivity
        assertEquals(WebLoadActivity::class.java.name, page.component!!.className)
        // The url extra must equal server.abs applied to that banner's imgUrl.
        assertEquals(TestServer.server.abs(store.banners[banner.currentItem].imgUrl), page.getStringExtra("url"))

        // functions: named as the server sends them, each icon opens its screen
        val functions = home.view!!.findViewById<RecyclerView>(R.id.rv_function_route)
        assertEquals(store.functions.map { it.functionName }, functions.texts(R.id.tv_function))
        // Maps a function's pageId to the screen its icon must open; a function whose pageId is
        // not a key here fails the test at screens[...]!!.
        val screens = mapOf(
            "101" to HomeworkListActivity::class.java, "102" to NoticeListActivity::class.java, "103" to FlowerChooseObjectActivity::class.java,
            "104" to TrackRecordActivity::class.java, "106" to MyClassActivity::class.java
        )
        // Each function is scrolled into view before its click so its holder exists; started()
        // consumes each started intent in turn.
        store.functions.forEachIndexed { index, function ->
            functions.scrollToPosition(index)
            settle()
            functions.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
            assertEquals(screens[function.pageId]!!.name, started(main))
        }

        // posts: those sent to my classes, newest first, never a private one
        val classes = store.assignments.filter { it.teacherCode == "T001" }.map { it.classCode }
        val mine = store.posts.asReversed().filter { post ->
            post.type == "1" && post.classCodes.any { it in classes } &&
                    store.reports.none { it.messageId == post.messageId && it.teacherCode == "T001" }
        }
        // Only the first five are compared, the size of the first page.
        assertEquals(mine.take(5).map { it.content }, posts.texts())
        val newest = mine.first()
        // The author shown is the store teacher whose teacherCode matches the newest post's.
        assertEquals(store.teachers.single { it.teacherCode == newest.teacherCode }.name, posts.row(newest.content).text(R.id.tv_user_name))
    }

    @Test
    fun homeTabsSwitchBetweenMyClassesAndThePlatform() {
        // Another teacher's post sent only to CL1003, outside T001's classes, so it may appear
        // only on the platform feed.
        val elsewhere = post("T002", "二年级1班的跳绳比赛" + System.nanoTime(), listOf("CL1003")).content
        val main = open().get()
        val home = main.shown().single()
        val posts = home.list()
        TestServer.waitFor { posts.adapter!!.itemCount > 1 }
        assertFalse(elsewhere in posts.texts())

        val types = home.view!!.findViewById<TabLayout>(R.id.tl_circle_type)
        assertEquals("平台", types.getTabAt(1)!!.text.toString())
        // Tab 1 is the platform feed, where the new post, being newest, comes first.
        types.getTabAt(1)!!.select()
        TestServer.waitFor { elsewhere in posts.texts() }
        assertEquals(elsewhere, posts.texts().first())

        types.getTabAt(0)!!.select()
        // Back on the first tab the post must leave the list again.
        TestServer.waitFor { elsewhere !in posts.texts() }
    }

    @Test
    fun homeLikeCommentAndReportChangeThePostOnTheServerAndOnScreen() {
        // Both posts are by T002 and sent to T001's classes, so both appear on home; the reported
        // one must be another teacher's for the report option to show.
        val liked = post("T002", "秋游照片" + System.nanoTime(), listOf("CL1002"))
        val reported = post("T002", "要举报的动态" + System.nanoTime(), listOf("CL1001"))
        val main = open().get()
        val posts = main.shown().single().list()
        TestServer.waitFor { liked.content in posts.texts() }

        // like: stored, the count and the liked state change on the row
        posts.row(liked.content).findViewById<View>(R.id.tv_circle_praise_count).performClick()
        // The row is looked up again on every check because the list rebinds rows when the count
        // changes.
        TestServer.waitFor { posts.row(liked.content).text(R.id.tv_circle_praise_count) == "1" }
        assertTrue(store.likes.any { it.messageId == liked.messageId && it.teacherCode == "T001" })
        // The praise view's selected state marks the post as liked by the viewer.
        assertTrue(posts.row(liked.content).findViewById<View>(R.id.tv_circle_praise_count).isSelected)

        // comment: stored, the count and the comment show on the row
        posts.row(liked.content).findViewById<View>(R.id.tv_circle_comment_count).performClick()
        val comment = main.dialog<CircleCommentDialog>()
        comment.view!!.findViewById<EditText>(R.id.et_comment).setText("拍得真好")
        comment.view!!.findViewById<View>(R.id.tv_send).performClick()
        TestServer.waitFor { posts.row(liked.content).text(R.id.tv_circle_comment_count) == "1" }
        assertEquals("拍得真好", store.replies.single { it.messageId == liked.messageId }.content)
        val comments = posts.row(liked.content).findViewById<ViewGroup>(R.id.vc_comment)
        assertTrue((0 until comments.childCount).any { (comments.getChildAt(it) as TextView).text.contains("拍得真好") })

        // report another's post: stored, its row goes and the rows below move up, each acting on its own post
        val before = posts.texts()
        posts.row(reported.content).findViewById<View>(R.id.iv_other_do).performClick()
        val other = main.dialog<DoOtherDialog>()
        // On another teacher's post this option reads as a report.
        assertEquals("举报", other.view!!.text(R.id.tv_report_and_delete))
        other.view!!.findViewById<View>(R.id.tv_report_and_delete).performClick()
        TestServer.waitFor { reported.content !in posts.texts() }
        assertTrue(store.reports.any { it.messageId == reported.messageId && it.teacherCode == "T001" })
        // Reporting hides the post from this teacher only; the post itself stays in the store.
        assertTrue(store.posts.any { it.messageId == reported.messageId })
        posts.scrollToPosition(0)
        settle()
        // Reads the first two attached rows straight from their holders, not by rebinding, so the
        // check is on what is actually laid out.
        val shown = (0 until 2).map { posts.findViewHolderForAdapterPosition(it)!!.itemView.text(R.id.tv_circle_content) }
        assertEquals((before - reported.content).take(2), shown)
        // The row that was just below the reported one must act on its own post after the rows
        // shift: liking it toggles its own like in the store, whichever state that like started
        // in.
        val next = before[before.indexOf(reported.content) + 1]
        val nextPost = store.posts.single { it.content == next }
        val likedBefore = store.likes.any { it.messageId == nextPost.messageId && it.teacherCode == "T001" }
        posts.row(next).findViewById<View>(R.id.tv_circle_praise_count).performClick()
        TestServer.waitFor { store.likes.any { it.messageId == nextPost.messageId && it.teacherCode == "T001" } != likedBefore }
    }

    @Test
    fun answersLandingAfterTheScreenClosedReachNoView() {
        // home and the personal page closed while the server is still answering: late answers reach
        // no view, where they would crash the app
        val crashes = mutableListOf<Throwable>()
        // RxJava errors that have no subscriber to go to are sent to this handler, so any late
        // answer that hits a dead view is collected here and fails the check below.
        RxJavaPlugins.setErrorHandler { crashes.add(it) }
        try {
            // Everything from open through destroy runs while holding the store's lock, so any
            // store access that takes that lock waits until the screen is gone.
            synchronized(store) { open().apply { get().tab(1) }.pause().stop().destroy() }
            TestServer.letSecondAnswerLand()
        } finally {
            // Restores RxJava's default error handling for the tests that follow.
            RxJavaPlugins.setErrorHandler(null)
        }
        assertEquals(listOf<Throwable>(), crashes)
    }

    @Test
    fun pendingUpgradeShowsItsDialogOnHome() {
        val main = open(UpgradeResponse("2", "1. 新增成长圈话题", "1", TestServer.server.url + "files/teacher-update.apk")).get()
        val dialog = main.dialog<UpgradeDialog>()
        assertEquals("1. 新增成长圈话题", dialog.view!!.text(R.id.tv_dialog_content))
        assertEquals("暂不升级", dialog.view!!.text(R.id.tv_left))
        assertEquals("马上升级", dialog.view!!.text(R.id.tv_right))
        // The left button closes the dialog and clears App.upgrade, so no later screen offers this
        // upgrade again.
        dialog.view!!.findViewById<View>(R.id.tv_left).performClick()
        assertNull(App.upgrade)
        settle()
        assertFalse(main.supportFragmentManager.fragments.any { it is UpgradeDialog })

        // a download that fails closes its progress dialog
        val failing = open(UpgradeResponse("2", "修复", "1", TestServer.server.url + "files/gone.apk")).get()
        TestServer.allowToast()
        failing.dialog<UpgradeDialog>().view!!.findViewById<View>(R.id.tv_right).performClick()
        // Matches only the start of the toast, since more text may follow the failure message.
        TestServer.waitFor { ShadowToast.getTextOfLatestToast().orEmpty().startsWith("下载失败") }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // a forced upgrade ("3") answered to the start shows on home with no cancel
        val version = store.version.appVersion to store.version.updateStatus
        store.version.appVersion = "2"
        store.version.updateStatus = "3"
        try {
            // Permissions are granted before the splash screen starts; the test then waits for it
            // to fill App.upgrade from the server's answer.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            Robolectric.buildActivity(SplashActivity::class.java).setup()
            TestServer.waitFor { App.upgrade != null }
            // The splash screen's upgrade is handed to open, which assigns App.upgrade again
            // before building home.
            val forced = open(App.upgrade).get().dialog<UpgradeDialog>()
            assertEquals(store.version.updateInfo, forced.view!!.text(R.id.tv_dialog_content))
            // An update status of "3" hides the left button, so the dialog cannot be dismissed.
            assertEquals(View.GONE, forced.view!!.findViewById<View>(R.id.tv_left).visibility)
        } finally {
            store.version.appVersion = version.first
            store.version.updateStatus = version.second
        }
    }

    @Test
    fun personalPageListsMyPostsAndPagesOn() {
        // Six of T001's posts to CL1001, the first of type "2", giving more than the five rows of
        // one page; the personal page keeps the type "2" post, unlike home.
        repeat(6) { post("T001", "成长记录第${it}篇" + System.nanoTime(), listOf("CL1001"), if (it == 0) "2" else "1") }
        val main = open().get()
        main.tab(1)
        val career = main.shown().single()
        val posts = career.list()
        // The first page holds five rows, and the header must already show the teacher's name.
        TestServer.waitFor { posts.adapter!!.itemCount == 5 && career.view!!.text(R.id.tv_user_name) == "李梅" }
        // onViewCreated and onResume each ask for page 1: let the second answer land before paging on
        TestServer.letSecondAnswerLand()
        // Expected order: all of T001's posts, newest first, with no type filter.
        val mine = store.posts.asReversed().filter { it.teacherCode == "T001" }.map { it.content }
        assertEquals(mine.take(5), posts.texts())

        // the end of page 1 asks for page 2 while pages remain
        posts.smoothScrollToPosition(4)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        TestServer.waitFor { posts.adapter!!.itemCount > 5 }
        // Page 2 is appended after page 1, so the first ten posts appear in order.
        assertEquals(mine.take(10), posts.texts())
    }

    @Test
    fun personalPageLikeUpdatesItsRowAndTopicLinksOpenTheTopic() {
        // The content holds a #…# topic, and the post is tagged with topic TP002.
        val own = post("T001", "今天的主题是#运动小达人#" + System.nanoTime(), listOf("CL1001"), topics = listOf("TP002"))
        val main = open().get()
        main.tab(1)
        val posts = main.shown().single().list()
        TestServer.waitFor { own.content in posts.texts() }

        posts.row(own.content).findViewById<View>(R.id.tv_circle_praise_count).performClick()
        TestServer.waitFor { posts.row(own.content).text(R.id.tv_circle_praise_count) == "1" }
        assertTrue(store.likes.any { it.messageId == own.messageId && it.teacherCode == "T001" })

        val content = posts.row(own.content).findViewById<TextView>(R.id.tv_circle_content)
        (content.text as Spanned).getSpans(0, content.text.length, ClickableSpan::class.java).single().onClick(content)
        // That screen is started through the application, so the application's shadow, not the
        // activity's, records the intent.
        val topic = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(CareerTopicDetailsActivity::class.java.name, topic.component!!.className)
        // The topic extra is the text between the # marks, without the marks.
        assertEquals("运动小达人", topic.getStringExtra("topic"))
    }

    @Test
    fun newPostFromTheAlbumReachesTheWriteScreen() {
        // A real image in the public pictures folder, so the album picker lists it.
        val folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        val photo = File("stubs/server/placeholder.png").copyTo(File(folder, "album" + System.nanoTime() + ".png"))
        val main = open().get()
        main.tab(1)
        main.shown().single().view!!.findViewById<View>(R.id.fab_to_send_career).performClick()
        main.dialog<PhotoChooseDialog>().view!!.findViewById<View>(R.id.tv_album).performClick()

        // The album option starts the picker for a result; that same request is used to build a
        // real PictureSelectorActivity.
        val request = shadowOf(main).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(PictureSelectorActivity::class.java, request.intent).setup().get()
        val grid = picker.window.decorView.findViewsOf(GridView::class.java).single()
        // The grid position whose item equals the copied file; first() throws if the picker did
        // not list it.
        val position = (0 until grid.adapter.count).first { grid.adapter.getItem(it) == photo }
        // When no child is laid out at that position the grid itself is passed as the clicked
        // view.
        grid.performItemClick(grid.getChildAt(position) ?: grid, position, position.toLong())
        // The picker's finish control has no known id here, so it is found by its text prefix.
        picker.window.decorView.findViewsOf(TextView::class.java).first { it.text.startsWith("完成") }.performClick()
        assertTrue(picker.isFinishing)
        // Hands the picker's result back to the main screen, which then starts the write screen
        // with the chosen media in its data extra.
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        settle()

        val write = shadowOf(main).nextStartedActivity
        assertEquals(CareerSendCareerActivity::class.java.name, write.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val chosen = write.getSerializableExtra("data") as List<LocalMedia>
        assertEquals(listOf(photo.absolutePath), chosen.map { it.path })
    }

    @Test
    fun discoveryTabLoadsItsPage() {
        val main = open().get()
        main.tab(2)
        val discovery = main.shown().single()
        assertEquals("发现", discovery.view!!.text(R.id.tv_header_title))
        // The discovery page's web view loads this fixed address.
        assertEquals("http://www.app-home.example", shadowOf(discovery.view!!.findViewById<WebView>(R.id.wv_html)).lastLoadedUrl)
    }

    @Test
    fun mineShowsTheTeacherAndOpensItsScreens() {
        val main = open().get()
        main.tab(3)
        val mine = main.shown().single().view!!
        assertEquals("李梅", mine.text(R.id.tv_user_name))
        assertEquals("杭州市西湖区育才小学", mine.text(R.id.tv_school_name))
        // Pairs each view on the mine page with the screen its click must start; started()
        // consumes them one at a time.
        val screens = listOf(
            R.id.cv_user_info to UserInfoActivity::class.java, R.id.ll_invitation_parent to UserInvitationParentActivity::class.java,
            R.id.ll_other_setting to UserRelevantSettingActivity::class.java, R.id.ll_help_and_feedback to HelpAndFeedBackActivity::class.java
        )
        for ((id, screen) in screens) {
            mine.findViewById<View>(id).performClick()
            assertEquals(screen.name, started(main))
        }
    }

    /**
     * Depth-first search of the view tree, the root included, used on window decor views where the
     * picker's controls have no known ids.
     */
    private fun <T : View> View.findViewsOf(type: Class<T>): List<T> {
        val found = mutableListOf<T>()
        if (type.isInstance(this)) found.add(type.cast(this)!!)
        if (this is ViewGroup) (0 until childCount).forEach { found.addAll(getChildAt(it).findViewsOf(type)) }
        return found
    }
}
