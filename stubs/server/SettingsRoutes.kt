// Stand-in for the school's back-end server, written from the app's calls: SMS codes, password and phone
// changes, feedback, school search and change, and the classes a teacher invites parents to
// (ForgetPassword, UserUpdatePassword, UserUpdatePhone, FeedBack, RegisterChooseSchool, UserChangeSchool,
// UserInvitationParent presenters).
package stubserver

fun StandInServer.settingsRoutes() {
    // type "1" registering: the number must be free; "2" changing phone (signed in): the new number must be
    // free; "3" forgotten password: the number must be known
    route("user/sendMobileCode") { call ->
        val mobile = call.str("mobile")
        if (mobile.isEmpty()) refuse("请输入手机号")
        val type = call.str("type")
        val known = store.teachers.any { it.mobile == mobile }
        when (type) {
            "1" -> if (known) refuse("该手机号已注册")
            "2" -> {
                call.teacher()
                if (known) refuse("该手机号已被使用")
            }
            "3" -> if (!known) refuse("该手机号未注册")
            else -> refuse("验证码类型错误")
        }
        store.issueCode(mobile, type)
        emptyMap<String, Any>()
    }

    route("user/forgetPassword") { call ->
        val mobile = call.str("mobile")
        val teacher = store.teachers.firstOrNull { it.mobile == mobile } ?: refuse("该手机号未注册")
        if (!store.checkCode(mobile, "3", call.str("code"))) refuse("验证码错误")
        if (call.str("password").isEmpty()) refuse("请输入新密码")
        teacher.password = call.str("password")
        store.codes.remove("$mobile/3")
        emptyMap<String, Any>()
    }

    route("user/updatePassword") { call ->
        val teacher = call.teacher()
        if (!teacher.password.equals(call.str("oldPassWord"), ignoreCase = true)) refuse("旧密码错误")
        if (call.str("password").isEmpty()) refuse("请输入新密码")
        teacher.password = call.str("password")
        emptyMap<String, Any>()
    }

    route("user/updateMobile") { call ->
        val teacher = call.teacher()
        val mobile = call.str("newMobile")
        if (!store.checkCode(mobile, "2", call.str("code"))) refuse("验证码错误")
        if (store.teachers.any { it.mobile == mobile }) refuse("该手机号已被使用")
        teacher.mobile = mobile
        store.codes.remove("$mobile/2")
        emptyMap<String, Any>()
    }

    route("archives/feedback") { call ->
        val teacher = call.teacher()
        if (call.str("content").isEmpty()) refuse("请填写意见内容")
        store.feedback.add(Feedback(teacher.teacherCode, call.str("content"), store.now()))
        emptyMap<String, Any>()
    }

    // the schools of a region: by province, city and area (each only when given), or by one area code
    route("archives/searchSchool") { call ->
        val areaCode = call.str("areaCode")
        val schools = store.schools.filter {
            if (areaCode.isNotEmpty()) it.area == areaCode
            else listOf(it.province to "province", it.city to "city", it.area to "area")
                .all { (value, key) -> call.str(key).isEmpty() || value == call.str(key) }
        }
        mapOf("schoolList" to schools.map { mapOf("schoolCode" to it.schoolCode, "schoolName" to it.schoolName) })
    }

    clientFunc("updateSchool") { call ->
        val teacher = call.teacher()
        val school = store.school(call.str("schoolCode")) ?: refuse("学校不存在")
        teacher.schoolCode = school.schoolCode
        emptyMap<String, Any>()
    }

    // the teacher's classes, one row each, with the code parents join by and the subjects taught there
    clientFunc("growingNew") { call ->
        val teacher = call.teacher()
        val mine = store.assignments.filter { it.teacherCode == teacher.teacherCode }
        val classList = mine.map { it.classCode }.distinct().mapNotNull { code ->
            val schoolClass = store.classes.firstOrNull { it.classCode == code } ?: return@mapNotNull null
            val here = mine.filter { it.classCode == code }
            mapOf(
                "classCode" to code,
                "className" to schoolClass.className,
                "classUniqueCode" to schoolClass.classUniqueCode,
                "students" to store.students.count { it.classCode == code },
                "isHead" to if (here.any { it.isHead == "1" }) "1" else "0",
                "subjectName" to here.mapNotNull { a -> store.subjects.firstOrNull { it.subjectCode == a.subjectCode }?.subjectName }
                    .joinToString("、")
            )
        }
        mapOf("classList" to classList)
    }
}
