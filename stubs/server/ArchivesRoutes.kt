// Stand-in for the school's back-end server, written from the app's calls: flowers (stars and suggestions)
// and student archives with head teachers' remarks (FlowerChooseObjectActivityPresenter, FlowerSendActivityPresenter,
// TrackRecordActivityPresenter, TrackHeadmasterActivityPresenter, TrackSendHeadmasterRemarksActivityPresenter).
package stubserver

private fun Store.hasRemark(studentCode: String, semesterCode: String) =
    remarks.any { it.studentCode == studentCode && it.semesterCode == semesterCode }

/** A student as the archive lists show one; isSend "1" when a remark exists for the semester. */
private fun remarkStudent(call: Call, student: Student, semesterCode: String) = mapOf(
    "studentCode" to student.studentCode,
    "studentName" to student.studentName,
    "headPortrait" to call.abs(student.headPortrait),
    "isSend" to if (call.server.store.hasRemark(student.studentCode, semesterCode)) "1" else "0",
    "isChoose" to false
)

fun StandInServer.archivesRoutes() {
    route("archives/searchStudent") { call ->
        val teacher = call.teacher()
        val classCode = call.str("classCode")
        if (store.assignments.none { it.teacherCode == teacher.teacherCode && it.classCode == classCode }) refuse("您不是该班级的老师")
        val students = store.students.filter { it.classCode == classCode }.map { student ->
            val given = store.assessments.filter { it.studentCode == student.studentCode }
            mapOf(
                "studentCode" to student.studentCode,
                "studentName" to student.studentName,
                "headPortrait" to call.abs(student.headPortrait),
                "stars" to given.count { it.type == "0" }.toString(),
                "reminds" to given.count { it.type == "1" }.toString(),
                "isChoose" to false
            )
        }
        mapOf("classList" to listOf(mapOf("classCode" to classCode, "studentList" to students)))
    }

    clientFunc("commentList") { call ->
        call.teacher()
        val type = call.str("type")
        mapOf("commentList" to store.comments.filter { it.type == type }.map { mapOf("comment" to it.comment) })
    }

    route("archives/batchAssess") { call ->
        val teacher = call.teacher()
        val type = call.str("type")
        if (type != "0" && type != "1") refuse("评价类型错误")
        val content = call.str("assessContent")
        if (content.isBlank()) refuse("请填写评语")
        val codes = call.list("studentCodeList")
        if (codes.isEmpty()) refuse("请选择学生")
        if (codes.any { code -> store.students.none { it.studentCode == code } }) refuse("学生不存在")
        codes.forEach {
            store.assessments.add(Assessment(it, teacher.teacherCode, type, call.str("assessType"), content, store.now()))
        }
        emptyMap<String, Any>()
    }

    route("archives/semesterList") { call ->
        call.teacher()
        val list = store.semesters.filter { it.isCurrent == "1" } + store.semesters.filter { it.isCurrent != "1" }
        mapOf("semesterList" to list.map {
            mapOf("semesterCode" to it.semesterCode, "semesterName" to it.semesterName, "isCurrent" to it.isCurrent)
        })
    }

    route("archives/searchYearClass") { call ->
        val teacher = call.teacher()
        val semesterCode = call.str("semesterCode")
        if (store.semesters.none { it.semesterCode == semesterCode }) refuse("学期不存在")
        val classCodes = store.assignments.filter { it.teacherCode == teacher.teacherCode }.map { it.classCode }.distinct()
        mapOf("classList" to classCodes.mapNotNull { code -> store.classes.firstOrNull { it.classCode == code } }.map { schoolClass ->
            mapOf(
                "classCode" to schoolClass.classCode,
                "className" to schoolClass.className,
                "isHead" to if (store.heads(teacher.teacherCode, schoolClass.classCode)) "1" else "0",
                "studentList" to store.students.filter { it.classCode == schoolClass.classCode }.map { remarkStudent(call, it, semesterCode) }
            )
        })
    }

    route("archives/searchStudentSend") { call ->
        call.teacher()
        val classCode = call.str("classCode")
        val semesterCode = call.str("semesterCode")
        mapOf("studentList" to store.students.filter { it.classCode == classCode }.map { remarkStudent(call, it, semesterCode) })
    }

    route("archives/studentSendInfo") { call ->
        call.teacher()
        val remark = store.remarks.firstOrNull { it.studentCode == call.str("studentCode") && it.semesterCode == call.str("semesterCode") }
            ?: refuse("该学生暂无评语")
        mapOf("message" to remark.message)
    }

    route("archives/sendWord") { call ->
        val teacher = call.teacher()
        val classCode = call.str("classCode")
        val semesterCode = call.str("semesterCode")
        if (!store.heads(teacher.teacherCode, classCode)) refuse("只有班主任可以发送评语")
        if (store.semesters.none { it.semesterCode == semesterCode && it.isCurrent == "1" }) refuse("只能评价本学期")
        val message = call.str("message")
        if (message.isBlank()) refuse("评价内容不能为空")
        val codes = call.list("studentCodes")
        if (codes.isEmpty()) refuse("请选择学生")
        if (codes.any { code -> store.students.none { it.studentCode == code && it.classCode == classCode } }) refuse("学生不在该班级")
        codes.forEach { code ->
            store.remarks.removeAll { it.studentCode == code && it.semesterCode == semesterCode }
            store.remarks.add(Remark(semesterCode, classCode, code, teacher.teacherCode, message))
        }
        emptyMap<String, Any>()
    }
}
