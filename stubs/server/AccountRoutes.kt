// Stand-in for the school's back-end server, written from the app's calls: signing a teacher in and starting
// (LoginActivityPresenter, SplashActivityPresenter).
package stubserver

import java.util.UUID

/** The UserInfo bean of a teacher. */
fun userInfo(call: Call, teacher: Teacher) = mapOf(
    "token" to teacher.token,
    "userType" to teacher.userType,
    "headPortrait" to call.abs(teacher.headPortrait),
    "name" to teacher.name,
    "schoolName" to (call.server.store.school(teacher.schoolCode)?.schoolName ?: ""),
    "schoolCode" to teacher.schoolCode,
    "mobile" to teacher.mobile
)

fun StandInServer.accountRoutes() {
    route("user/teacherLogin") { call ->
        val mobile = call.str("mobile")
        if (mobile.isEmpty()) refuse("请输入手机号")
        val teacher = store.teachers.firstOrNull { it.mobile == mobile } ?: refuse("该手机号未注册")
        if (!teacher.password.equals(call.str("password"), ignoreCase = true)) refuse("密码错误")
        // one session per teacher: the new token replaces the old one
        teacher.token = UUID.randomUUID().toString().replace("-", "")
        userInfo(call, teacher)
    }

    route("user/delayToken") { call ->
        mapOf("token" to call.teacher().token)
    }

    route("archives/clientVersionCheck") { call ->
        val latest = store.version
        val older = (call.str("appVersion").toIntOrNull() ?: 0) < (latest.appVersion.toIntOrNull() ?: 0)
        mapOf(
            "appVersion" to latest.appVersion,
            "updateInfo" to if (older) latest.updateInfo else "",
            "status" to if (older) latest.updateStatus else "0",
            "downUrl" to if (older) call.abs(latest.downUrl) else ""
        )
    }
}
