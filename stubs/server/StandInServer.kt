// Stand-in for the school's back-end server, written from the app's calls (net/ParamsUtils.kt, api/ApiService.kt):
// decodes the app's signed envelope, dispatches each POST path to a route and serves stored files.
package stubserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest

/** A refusal: answered with [code] and the readable [message]. */
class Refusal(val code: String, message: String) : Exception(message)

fun refuse(message: String, code: String = "1001"): Nothing = throw Refusal(code, message)

/** One uploaded file part (`uploadFile`). */
class Upload(val fileName: String, val bytes: ByteArray)

/** What a route gets: the decoded INNER data, the uploaded files, and helpers. */
class Call(val server: StandInServer, val data: JsonObject, val files: List<Upload>) {
    /** A value as text: strings as they are, numbers as their text, missing or null as "". */
    fun str(key: String): String {
        val value = data.get(key)
        return if (value == null || value.isJsonNull) "" else if (value.isJsonPrimitive) value.asString else value.toString()
    }

    /** A list sent either as a JSON array or as "a,b," text; empty items dropped. */
    fun list(key: String): List<String> {
        val value = data.get(key)
        val items = if (value != null && value.isJsonArray) value.asJsonArray.map { it.asString } else str(key).split(",")
        return items.map { it.trim() }.filter { it.isNotEmpty() }
    }

    /** The signed-in teacher of `token`; an unknown or replaced token is refused with "1003". */
    fun teacher(): Teacher {
        val token = str("token")
        return server.store.teachers.firstOrNull { token.isNotEmpty() && it.token == token }
            ?: refuse("登录已失效，请重新登录", "1003")
    }

    /** A stored path ("files/x.png") as the absolute URL the app loads. */
    fun abs(path: String) = server.abs(path)
}

typealias Route = (Call) -> Any

class StandInServer(val dir: File = File("stubs/server"), val key: String = "YOUR_APP_KEY") {
    val store: Store = Store.load(File(dir, "seed.json"))
    private val routes = mutableMapOf<String, Route>()
    private val clientFuncs = mutableMapOf<String, Route>()
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private var http: HttpServer? = null
    var port = 0
        private set
    val url get() = "http://127.0.0.1:$port/"

    init {
        // `clientInterface` is shared by several calls: the app puts `func` (and `cmd`) into the data.
        route("clientInterface") { call ->
            val func = clientFuncs[call.str("func")] ?: refuse("不支持的功能：" + call.str("func"))
            func(call)
        }
        // one line per area
        accountRoutes()
        homeRoutes()
        settingsRoutes()
        classRoutes()
        homeworkRoutes()
        archivesRoutes()
        circleRoutes()
        signInRoutes()
    }

    /** Registers the handler of a POST path such as "user/teacherLogin". */
    fun route(path: String, handler: Route) {
        routes[path] = handler
    }

    /** Registers the handler of a `clientInterface` call by its `func`. */
    fun clientFunc(func: String, handler: Route) {
        clientFuncs[func] = handler
    }

    /** The last "SMS" code issued for (mobile, type), or null. */
    fun lastCode(mobile: String, type: String): String? = store.codes["$mobile/$type"]

    fun abs(path: String) = if (path.isEmpty() || path.startsWith("http")) path else url + path

    /** Starts on [port], or on a free one when it is 0. */
    fun start(port: Int = 0): Int {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.createContext("/") { exchange ->
            try {
                if (exchange.requestMethod == "GET") serveFile(exchange) else answer(exchange)
            } catch (e: Exception) {
                e.printStackTrace()
                exchange.sendResponseHeaders(500, -1)
            } finally {
                exchange.close()
            }
        }
        server.start()
        http = server
        this.port = server.address.port
        println("[stand-in server] listening on $url")
        return port
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/')
        val body = exchange.requestBody.readBytes()
        val contentType = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        val parts = if (contentType.startsWith("multipart/")) multipart(body, contentType) else emptyList()
        val fields = formFields(exchange.requestURI.rawQuery ?: "", true) +
                (if (parts.isEmpty()) formFields(String(body, Charsets.UTF_8), false) else emptyMap()) +
                parts.filter { it.first == "msg" }.associate { it.first to String(it.second.bytes, Charsets.UTF_8) }
        var code = "1000"
        var msg = "成功"
        var result: Any = emptyMap<String, Any>()
        try {
            val inner = unwrap(fields["msg"] ?: refuse("缺少参数"))
            val route = routes[path] ?: refuse("接口不存在：$path")
            val files = parts.filter { it.first == "uploadFile" }.map { it.second }
            result = synchronized(store) { route(Call(this, inner, files)) }
        } catch (refusal: Refusal) {
            code = refusal.code
            msg = refusal.message ?: ""
        }
        val bytes = gson.toJson(mapOf("code" to code, "msg" to msg, "result" to result)).toByteArray(Charsets.UTF_8)
        println("[stand-in server] POST $path -> $code $msg")
        exchange.responseHeaders.set("Content-Type", "application/json;charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** Checks the OUTER envelope's signature and returns the INNER data. */
    private fun unwrap(outerText: String): JsonObject {
        val outer = try {
            JsonParser().parse(outerText).asJsonObject
        } catch (e: Exception) {
            refuse("参数格式错误")
        }
        fun field(name: String) = outer.get(name)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
        val inner = field("msg")
        val signed = field("height") + field("machId") + inner + "04" + field("sid") +
                field("softVer") + field("sysVer") + field("width") + key
        if (!md5(signed).equals(field("md5"), ignoreCase = true)) refuse("签名错误")
        return try {
            JsonParser().parse(inner).asJsonObject
        } catch (e: Exception) {
            refuse("参数格式错误")
        }
    }

    private fun serveFile(exchange: HttpExchange) {
        val name = exchange.requestURI.path.substringAfter("/files/", "")
        val bytes = store.files[name]
            ?: if (name == store.version.downUrl.substringAfterLast('/')) store.apkBytes()
            else if (name.endsWith(".png") || name.endsWith(".jpg")) File(dir, "placeholder.png").readBytes()
            else null
        if (name.isEmpty() || bytes == null) {
            exchange.sendResponseHeaders(404, -1)
            return
        }
        val type = when {
            name.endsWith(".apk") -> "application/vnd.android.package-archive"
            name.endsWith(".jpg") -> "image/jpeg"
            else -> "image/png"
        }
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    companion object {
        fun md5(text: String): String =
            MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }

        /** Urlencoded fields; in a query string '+' stays a plus. */
        private fun formFields(text: String, query: Boolean): Map<String, String> =
            text.split("&").filter { it.contains("=") }.associate {
                // URLDecoder turns '+' into a space, as form encoding means, so escaping it to %2B
                // first keeps a plus that was sent unescaped in the query.
                val raw = if (query) it.replace("+", "%2B") else it
                URLDecoder.decode(raw.substringBefore("="), "UTF-8") to URLDecoder.decode(raw.substringAfter("="), "UTF-8")
            }

        /** Parts of a multipart body as (field name, upload). */
        private fun multipart(body: ByteArray, contentType: String): List<Pair<String, Upload>> {
            val boundary = "--" + contentType.substringAfter("boundary=").substringBefore(";").trim('"')
            val text = String(body, Charsets.ISO_8859_1)
            return text.split(boundary).drop(1).filter { it.contains("\r\n\r\n") }.map { part ->
                val headers = String(part.substringBefore("\r\n\r\n").toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
                val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
                val name = Regex("""\bname="([^"]*)"""").find(headers)?.groupValues?.get(1) ?: ""
                val fileName = Regex("""filename="([^"]*)"""").find(headers)?.groupValues?.get(1) ?: ""
                name to Upload(fileName, content.toByteArray(Charsets.ISO_8859_1))
            }
        }
    }
}
