// Stand-in for the school's back-end server, written from the app's calls: the teachers' growth circle
// (CareerCircleDetails, CareerTopicDetails, CareerSendCareer, CareerSearchTopic, CareerReleasePlace and
// CareerMiDetails presenters): posts, likes, comments, reports, topics and the rice ("米") ledger.
package stubserver

/** Whether [viewer] sees [post]: his own, or any public one (the home screen's platform tab lists them all), unless he reported it. */
fun Store.canSee(viewer: Teacher, post: Post): Boolean {
    if (reports.any { it.messageId == post.messageId && it.teacherCode == viewer.teacherCode }) return false
    return post.teacherCode == viewer.teacherCode || post.type == "1"
}

/** The comments of [post], oldest first, as the app's ReplyInfo beans for [viewer]. */
fun replyList(call: Call, post: Post, viewer: Teacher): List<Map<String, String>> {
    val store = call.server.store
    return store.replies.filter { it.messageId == post.messageId }.map { reply ->
        val author = store.teachers.first { it.teacherCode == reply.teacherCode }
        mapOf(
            "postId" to reply.replyId,
            "postHeadPortrait" to call.abs(author.headPortrait),
            "content" to reply.content,
            "postTime" to reply.postTime,
            "postName" to author.name,
            "replyName" to (store.teachers.firstOrNull { it.teacherCode == reply.replyToTeacherCode }?.name ?: ""),
            "isSelfReply" to if (reply.teacherCode == viewer.teacherCode) "1" else "0"
        )
    }
}

/** The likers of [post] as the app's HeartInfo beans. */
fun heartList(call: Call, post: Post): List<Map<String, String>> {
    val store = call.server.store
    return store.likes.filter { it.messageId == post.messageId }.map { like ->
        val teacher = store.teachers.first { it.teacherCode == like.teacherCode }
        mapOf("heartName" to teacher.name, "heartHeadPortrait" to call.abs(teacher.headPortrait))
    }
}

/** A post as the app's MessageInfo bean, seen by [viewer]; the feeds and the detail screen all send this. */
fun messageInfo(call: Call, post: Post, viewer: Teacher): MutableMap<String, Any> {
    val store = call.server.store
    val author = store.teachers.first { it.teacherCode == post.teacherCode }
    return mutableMapOf(
        "messageId" to post.messageId,
        "messageType" to post.type,
        "growType" to post.growType,
        "headPortrait" to call.abs(author.headPortrait),
        "postUserCode" to author.teacherCode,
        "postName" to author.name,
        "content" to post.content,
        "heartNumber" to store.likes.count { it.messageId == post.messageId }.toString(),
        "replyNumber" to store.replies.count { it.messageId == post.messageId }.toString(),
        "contentImagList" to post.images.map { mapOf("url" to call.abs(it)) },
        "postTime" to post.postTime,
        "replyList" to replyList(call, post, viewer),
        "topicList" to store.topics.filter { it.topicCode in post.topicCodes }
            .map { mapOf("topicCode" to it.topicCode, "topicName" to it.topicName) },
        "isSelf" to if (post.teacherCode == viewer.teacherCode) "1" else "0",
        "isParise" to if (store.likes.any { it.messageId == post.messageId && it.teacherCode == viewer.teacherCode }) "1" else "0"
    )
}

fun StandInServer.circleRoutes() {
    fun Call.pageSize() = str("pageSize").toIntOrNull()?.takeIf { it > 0 } ?: 20

    /** The page the app asks for ("page" from 1) of [items]. */
    fun <T> Call.page(items: List<T>): List<T> {
        val page = str("page").toIntOrNull()?.takeIf { it > 0 } ?: 1
        return items.drop((page - 1) * pageSize()).take(pageSize())
    }

    fun Call.pageTotal(count: Int) = (count + pageSize() - 1) / pageSize()

    /** A post the caller may see, by "messageId". */
    fun Call.post(viewer: Teacher): Post =
        store.posts.firstOrNull { it.messageId == str("messageId") && store.canSee(viewer, it) } ?: refuse("该动态不存在或已删除")

    fun earnRice(teacher: Teacher, riceNumber: Int, desc: String) {
        store.rice.add(Rice(teacher.teacherCode, riceNumber.toString(), desc, store.now()))
    }

    fun attendTimes(topic: Topic) = store.posts.count { topic.topicCode in it.topicCodes }

    route("circle/teacherMessageInfo") { call ->
        val teacher = call.teacher()
        val post = call.post(teacher)
        messageInfo(call, post, teacher).apply { put("heartList", heartList(call, post)) }
    }

    // type "1" like, "3" unlike, none: the other of the two
    route("circle/praiseMessage") { call ->
        val teacher = call.teacher()
        val post = call.post(teacher)
        val liked = store.likes.any { it.messageId == post.messageId && it.teacherCode == teacher.teacherCode }
        val like = when (call.str("type")) {
            "1" -> true
            "3" -> false
            else -> !liked
        }
        if (like && !liked) {
            store.likes.add(Like(post.messageId, teacher.teacherCode))
            earnRice(teacher, 1, "点赞")
        }
        if (!like) store.likes.removeAll { it.messageId == post.messageId && it.teacherCode == teacher.teacherCode }
        val hearts = heartList(call, post)
        mapOf("heartNumber" to hearts.size.toString(), "heartList" to hearts)
    }

    // a comment, or with "commentId" a reply to that comment
    route("circle/replyMessage") { call ->
        val teacher = call.teacher()
        val post = call.post(teacher)
        val content = call.str("content").trim()
        if (content.isEmpty()) refuse("请输入评论内容")
        var replyTo = ""
        if (call.str("commentId").isNotEmpty()) {
            val comment = store.replies.firstOrNull { it.replyId == call.str("commentId") && it.messageId == post.messageId }
                ?: refuse("该评论不存在")
            if (comment.teacherCode == teacher.teacherCode) refuse("不能回复自己的评论")
            replyTo = comment.teacherCode
        }
        store.replies.add(Reply(store.newId("R"), post.messageId, teacher.teacherCode, content, replyTo, store.now()))
        earnRice(teacher, 2, "评论")
        val replies = replyList(call, post, teacher)
        mapOf("replyNumber" to replies.size.toString(), "replyList" to replies)
    }

    // one's own post is deleted; another's is reported and hidden from the reporter
    route("circle/reportMessage") { call ->
        val teacher = call.teacher()
        val post = call.post(teacher)
        if (post.teacherCode == teacher.teacherCode) {
            store.posts.remove(post)
            store.replies.removeAll { it.messageId == post.messageId }
            store.likes.removeAll { it.messageId == post.messageId }
        } else {
            store.reports.add(Report(post.messageId, teacher.teacherCode))
        }
        emptyMap<String, Any>()
    }

    route("archives/topicPageInfo") { call ->
        val teacher = call.teacher()
        val name = call.str("topicName").trim('#')
        val topic = store.topics.firstOrNull { it.topicName == name } ?: refuse("话题不存在")
        val posts = store.posts.asReversed().filter { topic.topicCode in it.topicCodes && store.canSee(teacher, it) }
        mapOf(
            "topicName" to topic.topicName,
            "topicUrl" to call.abs(topic.topicImg),
            "attendTimes" to attendTimes(topic).toString(),
            "messageList" to call.page(posts).map { messageInfo(call, it, teacher) },
            "messageTotalPage" to call.pageTotal(posts.size).toString()
        )
    }

    // type "1": the most used topics; otherwise the topics whose name holds "info"
    route("circle/searchTopic") { call ->
        call.teacher()
        val info = call.str("info").trim().trim('#')
        val topics = if (call.str("type") == "1") store.topics.sortedByDescending { attendTimes(it) }
        else store.topics.filter { it.topicName.contains(info) }
        mapOf("topicList" to call.page(topics).map {
            mapOf("topicCode" to it.topicCode, "topicName" to it.topicName, "attendTimes" to attendTimes(it).toString(), "topicImg" to call.abs(it.topicImg))
        })
    }

    // multipart: the pictures are stored and served at files/<name>; type "1" to classes, "2" private
    route("circle/teacherSendMessage") { call ->
        val teacher = call.teacher()
        val content = call.str("topicContent")
        if (content.isBlank()) refuse("请填写说说内容")
        val growType = call.str("growType")
        if (growType.toIntOrNull() !in 1..6) refuse("成长类型错误")
        val type = if (call.str("type") == "2") "2" else "1"
        val classCodes = if (type == "2") emptyList() else call.list("classCodes")
        if (type == "1") {
            if (classCodes.isEmpty()) refuse("请选择班级")
            if (classCodes.any { code -> store.assignments.none { it.teacherCode == teacher.teacherCode && it.classCode == code } }) {
                refuse("只能发布到自己任教的班级")
            }
        }
        if (call.files.isEmpty()) refuse("请选择图片")
        if (call.files.size > 9) refuse("最多只能发布9张图片")
        val names = call.list("topicNames").map { it.trim('#') }
        store.posts.add(Post(
            store.newId("M"), teacher.teacherCode, content, growType, type, classCodes.toMutableList(),
            call.files.map { store.saveFile(it) }.toMutableList(),
            store.topics.filter { it.topicName in names }.map { it.topicCode }.toMutableList(), store.now()
        ))
        earnRice(teacher, 10, "发成长")
        emptyMap<String, Any>()
    }

    clientFunc("riceList") { call ->
        val teacher = call.teacher()
        val rice = store.rice.filter { it.teacherCode == teacher.teacherCode }.asReversed()
        mapOf(
            "pageTotal" to call.pageTotal(rice.size),
            "riceTotal" to rice.sumOf { it.riceNumber.toIntOrNull() ?: 0 }.toString(),
            "riceList" to call.page(rice).map { mapOf("riceNumber" to it.riceNumber, "desc" to it.desc, "createTime" to it.createTime) }
        )
    }
}
