// The start command's host (README "Start"): Robolectric stands in for the Android device. It starts the stand-in
// server on a loopback port, points the app at it, launches the manifest's launcher activity, answers the
// permission prompts as a user who taps "Allow", and prints each screen that opens until one waits for the user.
// Run with `mvn -B -q test -Dtest=Start`; `-Dstart.teacher=<mobile>` starts with that seed teacher saved.
package stubstart

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valnotia.educationteacher.api.UriConstant
import com.valnotia.educationteacher.application.App
import com.valnotia.educationteacher.mvp.model.bean.UserInfo
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StandInServer
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val server = StandInServer()
        server.start()
        UriConstant.URL = server.url
        // a device has an ANDROID_ID; Robolectric has none
        Settings.Secure.putString(App.context.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        System.getProperty("start.teacher")?.takeIf { it.isNotEmpty() }?.let { saveTeacher(server, it) }

        var intent = App.context.packageManager.getLaunchIntentForPackage(App.context.packageName)!!
        while (true) {
            val activity = launch(intent)
            val next = waitForNext(activity)
            show(activity)
            intent = next ?: break
        }
        println("[start] ${intent.component?.shortClassName?.substringAfterLast('.')} waits for the user")
        server.stop()
    }

    /** A teacher whom an earlier login left saved in the app: a live token on the server, the user in App. */
    private fun saveTeacher(server: StandInServer, mobile: String) {
        val teacher = server.store.teachers.first { it.mobile == mobile }
        teacher.token = UUID.randomUUID().toString().replace("-", "")
        val schoolName = server.store.school(teacher.schoolCode)?.schoolName ?: ""
        App.uInfo = UserInfo(teacher.token, teacher.userType, server.abs(teacher.headPortrait), teacher.name, schoolName, teacher.schoolCode, teacher.mobile)
        println("[start] saved teacher: ${teacher.name} ($mobile)")
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** Runs the device until [activity] opens another screen; null when it has opened none after some seconds. */
    private fun waitForNext(activity: Activity): Intent? {
        val end = System.currentTimeMillis() + 6_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val started = shadowOf(activity).nextStartedActivity
            if (started?.action == "android.content.pm.action.REQUEST_PERMISSIONS") {
                // the system's permission prompt: the user allows all
                val request = shadowOf(activity).lastRequestedPermission
                println("[start] ${activity.javaClass.simpleName} asks for ${request.requestedPermissions.joinToString()}: allowed")
                shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
                val results = IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED }
                // Robolectric records the permission request without answering it, so the result
                // that the system would deliver after the prompt is handed to the activity here.
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results)
            } else if (started != null) {
                return started
            }
            Thread.sleep(20)
        }
        return null
    }

    /** Prints the screen's activity and the texts it shows (an empty field shows its hint). */
    private fun show(activity: Activity) {
        println("[start] screen: ${activity.javaClass.name}")
        texts(activity.window.decorView).forEach { println("    $it") }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
        view is TextView && !view.hint.isNullOrEmpty() -> listOf("[${view.hint}]")
        else -> emptyList()
    }
}
