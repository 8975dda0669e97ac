// Stand-in for the school's back-end server, written from the app's calls: a school's grades and classes, the
// subjects of a class, and a teacher's classes and their students (MyClass*Presenter, RegisterChoose*Presenter).
package stubserver

/** The class of `classCode`, or a refusal. */
private fun Call.schoolClass(): SchoolClass =
    server.store.classes.firstOrNull { it.classCode == str("classCode") } ?: refuse("班级不存在")

fun StandInServer.classRoutes() {
    // works without a token: registration lists the classes of the chosen school
    route("archives/gradeClassList") { call ->
        val school = store.school(call.str("schoolCode")) ?: refuse("学校不存在")
        val classes = store.classes.filter { it.schoolCode == school.schoolCode }
        mapOf("gradeList" to classes.groupBy { it.gradeName }.map { (gradeName, list) ->
            mapOf("gradeName" to gradeName, "classList" to list.map {
                mapOf("classCode" to it.classCode, "className" to it.className, "isHead" to store.hasHead(it.classCode), "isChoose" to false)
            })
        })
    }

    // works without a token: registration asks it too. A subject already taught in the class can't be chosen.
    route("archives/subjectList") { call ->
        val schoolClass = call.schoolClass()
        mapOf("subjectList" to store.subjects.map { subject ->
            val taught = store.assignments.any { it.classCode == schoolClass.classCode && it.subjectCode == subject.subjectCode }
            mapOf("subjectCode" to subject.subjectCode, "subjectName" to subject.subjectName,
                "isSelected" to taught, "isSelect" to if (taught) "1" else "0")
        }, "isHead" to if (store.hasHead(schoolClass.classCode)) "1" else "0")
    }

    route("user/addClass") { call ->
        val teacher = call.teacher()
        val classCode = call.str("classCodes")
        val schoolClass = store.classes.firstOrNull { it.classCode == classCode } ?: refuse("班级不存在")
        val subject = store.subjects.firstOrNull { it.subjectCode == call.str("subjectCode") } ?: refuse("请选择科目")
        if (store.assignments.any { it.classCode == classCode && it.subjectCode == subject.subjectCode }) {
            refuse("${schoolClass.className}的${subject.subjectName}已有任课老师")
        }
        val isHead = if (call.str("isHead") == "1") "1" else "0"
        if (isHead == "1" && store.hasHead(classCode)) refuse("${schoolClass.className}已有班主任")
        store.assignments.add(Assignment(teacher.teacherCode, classCode, subject.subjectCode, isHead))
        emptyMap<String, Any>()
    }

    // the teacher's assignments grouped by subject
    route("archives/teacherClassList") { call ->
        val teacher = call.teacher()
        val mine = store.assignments.filter { it.teacherCode == teacher.teacherCode }
        mapOf("subjectList" to store.subjects.filter { subject -> mine.any { it.subjectCode == subject.subjectCode } }.map { subject ->
            mapOf("subjectName" to subject.subjectName, "classList" to mine.filter { it.subjectCode == subject.subjectCode }.mapNotNull { assignment ->
                store.classes.firstOrNull { it.classCode == assignment.classCode }?.let { schoolClass ->
                    mapOf(
                        "classCode" to schoolClass.classCode,
                        "className" to schoolClass.className,
                        "classUniqueCode" to schoolClass.classUniqueCode,
                        "students" to store.students.count { it.classCode == schoolClass.classCode },
                        "isHead" to if (store.heads(teacher.teacherCode, schoolClass.classCode)) "1" else "0"
                    )
                }
            })
        })
    }

    route("archives/studentList") { call ->
        call.teacher()
        val schoolClass = call.schoolClass()
        mapOf("studentList" to store.students.filter { it.classCode == schoolClass.classCode }.map {
            mapOf("studentName" to it.studentName, "studentCode" to it.studentCode, "headPortrait" to call.abs(it.headPortrait))
        })
    }

    route("archives/updateStudentName") { call ->
        val teacher = call.teacher()
        val student = store.students.firstOrNull { it.studentCode == call.str("studentCode") } ?: refuse("学生不存在")
        if (!store.heads(teacher.teacherCode, student.classCode)) refuse("只有班主任可以修改学生姓名")
        val name = call.str("name").trim()
        if (name.isEmpty()) refuse("请填写学生姓名")
        student.studentName = name
        emptyMap<String, Any>()
    }

    // the student leaves the class; their records stay
    route("archives/deleteStudent") { call ->
        val teacher = call.teacher()
        val schoolClass = call.schoolClass()
        if (!store.heads(teacher.teacherCode, schoolClass.classCode)) refuse("只有班主任可以删除学生")
        val student = store.students.firstOrNull { it.studentCode == call.str("studentCode") && it.classCode == schoolClass.classCode }
            ?: refuse("该学生不在本班级")
        student.classCode = ""
        emptyMap<String, Any>()
    }

    route("archives/dismissClass") { call ->
        val teacher = call.teacher()
        val schoolClass = call.schoolClass()
        if (!store.assignments.removeAll { it.teacherCode == teacher.teacherCode && it.classCode == schoolClass.classCode }) {
            refuse("您不是该班级的老师")
        }
        emptyMap<String, Any>()
    }
}
