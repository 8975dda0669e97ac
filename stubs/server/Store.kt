// Stand-in for the school's back-end server, written from the app's calls: its in-memory store,
// seeded from seed.json beside it. Image paths are kept relative ("files/x.png") and made absolute when answering.
package stubserver

import com.google.gson.Gson
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class School(var schoolCode: String = "", var schoolName: String = "", var province: String = "", var city: String = "", var area: String = "")
class SchoolClass(var classCode: String = "", var className: String = "", var classUniqueCode: String = "", var gradeName: String = "", var schoolCode: String = "")
class Subject(var subjectCode: String = "", var subjectName: String = "")
class Student(var studentCode: String = "", var studentName: String = "", var headPortrait: String = "", var classCode: String = "")
class Semester(var semesterCode: String = "", var semesterName: String = "", var isCurrent: String = "0")
class Banner(var imgUrl: String = "")
class HomeFunction(var imgUrl: String = "", var functionName: String = "", var pageId: String = "")
/** A preset comment phrase; type "0" star, "1" suggestion. */
class CommentPhrase(var type: String = "", var comment: String = "")
/** The latest app version; [updateStatus] is the status answered to an older app ("2" offered, "3" forced). */
class AppVersion(var appVersion: String = "1", var updateInfo: String = "", var updateStatus: String = "1", var downUrl: String = "")
/** userType "1": bound to a school and class. [token] is the only valid one; a new login replaces it. */
class Teacher(
    var teacherCode: String = "", var mobile: String = "", var password: String = "", var name: String = "",
    var schoolCode: String = "", var headPortrait: String = "", var userType: String = "1", var token: String = ""
)
/** Teacher × class × subject; the teacher heads the class when any of its assignments there has isHead "1". */
class Assignment(var teacherCode: String = "", var classCode: String = "", var subjectCode: String = "", var isHead: String = "0")
class Notice(
    var noticeId: String = "", var teacherCode: String = "", var title: String = "", var content: String = "",
    var classCodes: MutableList<String> = mutableListOf(), var postTime: String = ""
)
class Homework(
    var taskId: String = "", var teacherCode: String = "", var subjectCode: String = "", var classCode: String = "",
    var taskInfo: String = "", var img: String = "", var createTime: String = ""
)
/** A flower: type "0" star, "1" suggestion. */
class Assessment(
    var studentCode: String = "", var teacherCode: String = "", var type: String = "", var assessType: String = "",
    var assessContent: String = "", var createTime: String = ""
)
/** A head teacher's remark on a student for a semester. */
class Remark(var semesterCode: String = "", var classCode: String = "", var studentCode: String = "", var teacherCode: String = "", var message: String = "")
class Topic(var topicCode: String = "", var topicName: String = "", var topicImg: String = "")
/** A growth-circle post; type "1" seen by the listed classes, "2" private; growType "1".."6". */
class Post(
    var messageId: String = "", var teacherCode: String = "", var content: String = "", var growType: String = "",
    var type: String = "1", var classCodes: MutableList<String> = mutableListOf(), var images: MutableList<String> = mutableListOf(),
    var topicCodes: MutableList<String> = mutableListOf(), var postTime: String = ""
)
/** A comment on a post, optionally answering another teacher's comment. */
class Reply(
    var replyId: String = "", var messageId: String = "", var teacherCode: String = "", var content: String = "",
    var replyToTeacherCode: String = "", var postTime: String = ""
)
class Like(var messageId: String = "", var teacherCode: String = "")
class Report(var messageId: String = "", var teacherCode: String = "")
class Feedback(var teacherCode: String = "", var content: String = "", var createTime: String = "")
/** A points ("米") ledger line. */
class Rice(var teacherCode: String = "", var riceNumber: String = "", var desc: String = "", var createTime: String = "")

class Store {
    var schools = mutableListOf<School>()
    var classes = mutableListOf<SchoolClass>()
    var subjects = mutableListOf<Subject>()
    var students = mutableListOf<Student>()
    var semesters = mutableListOf<Semester>()
    var banners = mutableListOf<Banner>()
    var functions = mutableListOf<HomeFunction>()
    var comments = mutableListOf<CommentPhrase>()
    var version = AppVersion()
    var teachers = mutableListOf<Teacher>()
    var assignments = mutableListOf<Assignment>()
    var notices = mutableListOf<Notice>()
    var homework = mutableListOf<Homework>()
    var assessments = mutableListOf<Assessment>()
    var remarks = mutableListOf<Remark>()
    var topics = mutableListOf<Topic>()
    var posts = mutableListOf<Post>()
    var replies = mutableListOf<Reply>()
    var likes = mutableListOf<Like>()
    var reports = mutableListOf<Report>()
    var feedback = mutableListOf<Feedback>()
    var rice = mutableListOf<Rice>()

    /** "SMS" codes by "mobile/type". */
    var codes = mutableMapOf<String, String>()
    /** Uploaded files by name, served at files/<name>. */
    var files = mutableMapOf<String, ByteArray>()
    private var lastId = 1000

    fun school(code: String) = schools.firstOrNull { it.schoolCode == code }

    /** Whether [teacherCode] heads [classCode] (one of their assignments there has isHead "1"). */
    fun heads(teacherCode: String, classCode: String) =
        assignments.any { it.teacherCode == teacherCode && it.classCode == classCode && it.isHead == "1" }

    /** Whether [classCode] has a head teacher. */
    fun hasHead(classCode: String) = assignments.any { it.classCode == classCode && it.isHead == "1" }

    fun newId(prefix: String) = prefix + (++lastId)

    fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date())

    /** Keeps an uploaded file and returns its relative path. */
    fun saveFile(upload: Upload): String {
        val name = newId("f") + "." + upload.fileName.substringAfterLast('.', "png").lowercase()
        files[name] = upload.bytes
        return "files/$name"
    }

    /** Issues an "SMS" code for (mobile, type) and prints it to the log, as the SMS gateway would send it. */
    fun issueCode(mobile: String, type: String): String {
        val code = (100000 + Random().nextInt(900000)).toString()
        codes["$mobile/$type"] = code
        println("[stand-in server] SMS code for $mobile (type $type): $code")
        return code
    }

    fun checkCode(mobile: String, type: String, code: String) = code.isNotEmpty() && codes["$mobile/$type"] == code

    /** The update package behind [AppVersion.downUrl]: a zip, as an APK is, naming its version. */
    fun apkBytes(): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use {
            // A real APK holds a compiled binary manifest beside its code and a signature, whereas
            // this zip holds only one plain-text entry, so the bytes stand in for a download and
            // an Android package installer would not accept them.
            it.putNextEntry(ZipEntry("AndroidManifest.xml"))
            it.write("versionCode=${version.appVersion}\n".toByteArray())
            it.closeEntry()
        }
        return out.toByteArray()
    }

    companion object {
        fun load(seed: File): Store = Gson().fromJson(seed.readText(Charsets.UTF_8), Store::class.java)
    }
}
