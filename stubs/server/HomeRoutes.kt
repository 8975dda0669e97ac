// Stand-in for the school's back-end server, written from the app's calls: the home screen's page and the
// teacher's own growth page (HomeFragmentPresenter, CareerFragmentPresenter).
package stubserver

/** The home feed, newest first: messageType "1" the posts sent to my classes, "0" every public post; those I reported left out. */
private fun homeFeed(call: Call, teacher: Teacher): List<Post> {
    val store = call.server.store
    val myClasses = store.assignments.filter { it.teacherCode == teacher.teacherCode }.map { it.classCode }
    val platform = call.str("messageType") == "0"
    return store.posts.asReversed().filter { post ->
        post.type == "1" && store.canSee(teacher, post) && (platform || post.classCodes.any { it in myClasses })
    }
}

/** The page `page` (1 when absent) of `pageSize` posts, as the MessageInfo beans [viewer] sees, with the page count. */
private fun postPage(call: Call, posts: List<Post>, viewer: Teacher): Map<String, Any> {
    val size = call.str("pageSize").toIntOrNull()?.takeIf { it > 0 } ?: 5
    val page = call.str("page").toIntOrNull()?.takeIf { it > 0 } ?: 1
    return mapOf(
        "messageList" to posts.drop((page - 1) * size).take(size).map { messageInfo(call, it, viewer) },
        "messageTotalPage" to maxOf(1, (posts.size + size - 1) / size).toString()
    )
}

/** The teacher's own posts, private ones included, newest first, under the name and avatar the page shows. */
private fun growingPage(call: Call): Map<String, Any> {
    val teacher = call.teacher()
    val posts = call.server.store.posts.asReversed().filter { it.teacherCode == teacher.teacherCode }
    return mapOf("name" to teacher.name, "headPortrait" to call.abs(teacher.headPortrait)) + postPage(call, posts, teacher)
}

fun StandInServer.homeRoutes() {
    route("archives/teacherPageInfo") { call ->
        val teacher = call.teacher()
        mapOf(
            "bannerList" to store.banners.map { mapOf("imgUrl" to call.abs(it.imgUrl)) },
            "functionList" to store.functions.map {
                mapOf("imgUrl" to call.abs(it.imgUrl), "functionName" to it.functionName, "pageId" to it.pageId)
            }
        ) + postPage(call, homeFeed(call, teacher), teacher)
    }

    route("archives/teacherPage") { call ->
        val teacher = call.teacher()
        postPage(call, homeFeed(call, teacher), teacher)
    }

    route("archives/teacherGrowing") { call -> growingPage(call) }

    route("archives/teacherGrowingPage") { call -> growingPage(call) }
}
