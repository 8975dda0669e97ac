// Stand-in for the school's back-end server, written from the app's calls: registering a teacher, completing
// a signed-in teacher's profile and changing the avatar (RegisterActivityPresenter,
// RegisterChooseSubjectActivityPresenter, LoginChooseSubjectActivityPresenter, UserInfoActivityPresenter).
package stubserver

import java.util.UUID

fun StandInServer.signInRoutes() {
    // checks the code without using it up: user/teacherReg sends it again
    route("user/teacherRegMobileTest") { call ->
        val mobile = call.str("mobile")
        if (store.teachers.any { it.mobile == mobile }) refuse("该手机号已注册")
        if (!store.checkCode(mobile, "1", call.str("code"))) refuse("验证码错误")
        emptyMap<String, Any>()
    }

    route("user/teacherReg") { call ->
        val mobile = call.str("mobile")
        if (store.teachers.any { it.mobile == mobile }) refuse("该手机号已注册")
        if (!store.checkCode(mobile, "1", call.str("code"))) refuse("验证码错误")
        val schoolClass = classToTeach(call)
        if (schoolClass.schoolCode != call.str("schoolCode")) refuse("班级不属于所选学校")
        val teacher = Teacher(
            store.newId("T"), mobile, call.str("password"), call.str("teacherName"),
            schoolClass.schoolCode, "", "1", UUID.randomUUID().toString().replace("-", "")
        )
        store.codes.remove("$mobile/1")
        store.teachers.add(teacher)
        store.assignments.add(Assignment(teacher.teacherCode, schoolClass.classCode, call.str("subjectCode"), call.str("isHead")))
        userInfo(call, teacher)
    }

    route("user/teacherRegAddClass") { call ->
        val teacher = call.teacher()
        if (store.assignments.any { it.teacherCode == teacher.teacherCode }) refuse("您已绑定班级")
        val schoolClass = classToTeach(call)
        store.assignments.add(Assignment(teacher.teacherCode, schoolClass.classCode, call.str("subjectCode"), call.str("isHead")))
        teacher.schoolCode = schoolClass.schoolCode
        teacher.userType = "1"
        emptyMap<String, Any>()
    }

    route("user/updateHeadPortrait") { call ->
        val teacher = call.teacher()
        val upload = call.files.firstOrNull() ?: refuse("请选择头像照片")
        teacher.headPortrait = store.saveFile(upload)
        mapOf("url" to call.abs(teacher.headPortrait))
    }
}

/** The class a new assignment names, once its subject is free there and its head-teacher place if asked for. */
private fun StandInServer.classToTeach(call: Call): SchoolClass {
    val classCode = call.str("classCode")
    val subjectCode = call.str("subjectCode")
    val schoolClass = store.classes.firstOrNull { it.classCode == classCode } ?: refuse("班级不存在")
    if (store.subjects.none { it.subjectCode == subjectCode }) refuse("科目不存在")
    if (store.assignments.any { it.classCode == classCode && it.subjectCode == subjectCode }) refuse("该班级的此科目已有老师")
    if (call.str("isHead") == "1" && store.hasHead(classCode)) refuse("该班级已有班主任")
    return schoolClass
}
