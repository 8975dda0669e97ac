// Stand-in for the school's back-end server, written from the app's calls: homework and notices
// (HomeworkListActivityPresenter, HomeworkSendActivityPresenter, NoticeListActivityPresenter, NoticeSendActivityPresenter)
// and the teacher's class list (also FlowerChooseObjectActivityPresenter, CareerSendCareerActivityPresenter).
package stubserver

/** The ClassInfo bean of a class. */
private fun Store.classInfo(classCode: String, isHead: String) = mapOf(
    "classCode" to classCode,
    "className" to (classes.firstOrNull { it.classCode == classCode }?.className ?: ""),
    "isHead" to isHead,
    "isChoose" to false
)

private fun Store.assignmentsOf(teacher: Teacher) = assignments.filter { it.teacherCode == teacher.teacherCode }

/** The page asked for (1-based) of [items], with the asked page size. */
private fun <T> Call.pageOf(items: List<T>): List<T> {
    val size = pageSize()
    val page = (str("page").toIntOrNull() ?: 1).coerceAtLeast(1)
    return items.drop((page - 1) * size).take(size)
}

private fun Call.pageSize() = (str("pageSize").toIntOrNull() ?: 20).coerceAtLeast(1)

fun StandInServer.homeworkRoutes() {
    // type "0" (notices, posts) and "1" (flowers) ask for the same list: each class the teacher teaches, once
    route("archives/getTeacherClassList") { call ->
        val mine = store.assignmentsOf(call.teacher())
        mapOf("classList" to mine.map { it.classCode }.distinct().map { code ->
            store.classInfo(code, if (mine.any { it.classCode == code && it.isHead == "1" }) "1" else "0")
        })
    }

    route("archives/searchTeacherSubject") { call ->
        val mine = store.assignmentsOf(call.teacher())
        mapOf("subjectList" to mine.map { it.subjectCode }.distinct().map { code ->
            mapOf(
                "subjectCode" to code,
                "subjectName" to (store.subjects.firstOrNull { it.subjectCode == code }?.subjectName ?: ""),
                "classList" to mine.filter { it.subjectCode == code }.map { store.classInfo(it.classCode, it.isHead) },
                "isChoose" to false
            )
        })
    }

    // one homework per class it is given to; the picture, if any, is stored once and shared
    route("archives/sendTask") { call ->
        val teacher = call.teacher()
        val taskInfo = call.str("taskInfo")
        if (taskInfo.isBlank()) refuse("请填写作业内容")
        val subjectCode = call.str("subjectCode")
        val taught = store.assignmentsOf(teacher).filter { it.subjectCode == subjectCode }
        if (taught.isEmpty()) refuse("您没有任教该科目")
        val classCodes = call.list("classCodes").distinct()
        if (classCodes.isEmpty()) refuse("请填写作业发布班级")
        if (classCodes.any { code -> taught.none { it.classCode == code } }) refuse("您没有在该班级任教该科目")
        val img = call.files.firstOrNull()?.let { store.saveFile(it) } ?: ""
        val time = store.now()
        classCodes.forEach {
            store.homework.add(Homework(store.newId("H"), teacher.teacherCode, subjectCode, it, taskInfo, img, time))
        }
        emptyMap<String, Any>()
    }

    // the teacher's homework, newest first
    route("archives/searchTeacherTask") { call ->
        val teacher = call.teacher()
        val mine = store.homework.filter { it.teacherCode == teacher.teacherCode }.asReversed()
        mapOf("taskList" to call.pageOf(mine).map {
            mapOf(
                "subjectName" to (store.subjects.firstOrNull { subject -> subject.subjectCode == it.subjectCode }?.subjectName ?: ""),
                "className" to (store.classes.firstOrNull { schoolClass -> schoolClass.classCode == it.classCode }?.className ?: ""),
                "taskInfo" to it.taskInfo,
                "img" to call.abs(it.img),
                "createTime" to it.createTime
            )
        })
    }

    // type "0": received, sent by others to any of the teacher's classes; "1": sent by the teacher. Newest first.
    route("notice/getNoticeList") { call ->
        val teacher = call.teacher()
        val myClasses = store.assignmentsOf(teacher).map { it.classCode }.toSet()
        val notices = when (call.str("type")) {
            "0" -> store.notices.filter { it.teacherCode != teacher.teacherCode && it.classCodes.any { code -> code in myClasses } }
            "1" -> store.notices.filter { it.teacherCode == teacher.teacherCode }
            else -> refuse("消息类型错误")
        }.asReversed()
        val size = call.pageSize()
        mapOf(
            "page" to (call.str("page").toIntOrNull() ?: 1),
            "pageTotal" to (notices.size + size - 1) / size,
            "noticeList" to call.pageOf(notices).map {
                val poster = store.teachers.firstOrNull { sender -> sender.teacherCode == it.teacherCode }
                mapOf(
                    "noticeId" to it.noticeId,
                    "headPortrait" to call.abs(poster?.headPortrait ?: ""),
                    "postName" to (poster?.name ?: ""),
                    "title" to it.title,
                    "content" to it.content,
                    "postTime" to it.postTime
                )
            }
        )
    }

    route("notice/sendNotice") { call ->
        val teacher = call.teacher()
        val title = call.str("title")
        val content = call.str("content")
        if (title.isBlank()) refuse("请填写通知标题")
        if (content.isBlank()) refuse("请填写通知内容")
        val classCodes = call.list("classCodes").distinct()
        if (classCodes.isEmpty()) refuse("请选择通知班级")
        val myClasses = store.assignmentsOf(teacher).map { it.classCode }
        if (classCodes.any { it !in myClasses }) refuse("只能给自己任教的班级发通知")
        store.notices.add(Notice(store.newId("N"), teacher.teacherCode, title, content, classCodes.toMutableList(), store.now()))
        emptyMap<String, Any>()
    }
}
