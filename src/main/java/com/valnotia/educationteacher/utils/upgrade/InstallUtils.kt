/*
 * Download and install steps of the in-app update. with() gives a fresh instance, the chained
 * setters fill in URL, path and callback, and startDownload runs one OkHttp request in the
 * background. The download callbacks that follow are posted to the main looper.
 * hasInstallPermission and installAPK are static and take the saved path back when the download
 * has finished.
 */
package com.valnotia.educationteacher.utils.upgrade

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v4.content.FileProvider
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Downloads the update package at the URL the version check answered into the given path,
 * telling the callback of the start, the progress, the saved file or the failure on the main
 * thread, and hands a downloaded package to the system installer.
 */
class InstallUtils private constructor() {

    interface DownloadCallBack {
        fun onStart()
        fun onComplete(path: String?)
        /**
         * total is the response's content length, which is -1 when the server does not send one;
         * current is the number of bytes written so far.
         */
        fun onLoading(total: Long, current: Long)
        fun onFail(e: Exception?)
        fun cancle()
    }

    interface InstallCallBack {
        fun onSuccess()
        fun onFail(e: Exception?)
    }

    private var apkUrl: String? = null
    /**
     * Defaults to the shared external-storage path, read when this instance is created.
     */
    private var apkPath: String = UpgradeGlobal.APK_SAVE_PATH
    private var callBack: DownloadCallBack? = null
    /**
     * Posts from OkHttp's worker thread go through this handler, so download callbacks reach the
     * listener on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun setApkUrl(apkUrl: String?): InstallUtils {
        this.apkUrl = apkUrl
        return this
    }

    fun setApkPath(apkPath: String): InstallUtils {
        this.apkPath = apkPath
        return this
    }

    fun setCallBack(callBack: DownloadCallBack?): InstallUtils {
        this.callBack = callBack
        return this
    }

    fun startDownload() {
        // onStart, and onFail for a bad URL, run on the caller's thread before any request is
        // queued.
        callBack?.onStart()
        val request = try {
            // A null URL becomes an empty string, which the builder rejects with
            // IllegalArgumentException like any malformed URL.
            Request.Builder().url(apkUrl ?: "").build()
        } catch (e: IllegalArgumentException) {
            callBack?.onFail(e)
            return
        }
        // enqueue runs the callback below on OkHttp's own thread, not the caller's.
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { callBack?.onFail(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val body = response.body()
                    // A non-2xx status or a missing body is turned into an exception, so it goes
                    // through the same catch and reaches onFail.
                    if (!response.isSuccessful || body == null) throw IOException("HTTP " + response.code())
                    val total = body.contentLength()
                    val file = File(apkPath)
                    // Creates the folder if needed; FileOutputStream overwrites any file already
                    // at the path.
                    file.parentFile?.mkdirs()
                    var current = 0L
                    body.byteStream().use { input ->
                        FileOutputStream(file).use { output ->
                            val buffer = ByteArray(8192)
                            var read = input.read(buffer)
                            while (read != -1) {
                                output.write(buffer, 0, read)
                                current += read
                                // Copied into a val because the posted lambda runs later, after
                                // current has grown further.
                                val loaded = current
                                // One post per read, and a read returns at most 8192 bytes, so a 1
                                // MB file posts at least 128 updates.
                                mainHandler.post { callBack?.onLoading(total, loaded) }
                                read = input.read(buffer)
                            }
                        }
                    }
                    // Posted after use has closed both streams, so the file is complete when
                    // onComplete receives the path.
                    mainHandler.post { callBack?.onComplete(file.absolutePath) }
                } catch (e: Exception) {
                    mainHandler.post { callBack?.onFail(e) }
                } finally {
                    response.close()
                }
            }
        })
    }

    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun with(context: Context?): InstallUtils = InstallUtils()

        /** From Android 8 the user allows each app to install packages. */
        fun hasInstallPermission(context: Context): Boolean =
            Build.VERSION.SDK_INT < 26 || context.packageManager.canRequestPackageInstalls()

        /** Opens the system installer on the package at [path], shared through the app's FileProvider. */
        fun installAPK(activity: Activity?, path: String?, callBack: InstallCallBack) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                // A null path or activity throws here and reaches onFail through the catch, just
                // like a failed startActivity.
                val file = File(path!!)
                val uri = if (Build.VERSION.SDK_INT >= 24) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    FileProvider.getUriForFile(activity!!, activity.packageName + ".fileprovider", file)
                } else {
                    Uri.fromFile(file)
                }
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity!!.startActivity(intent)
                // onSuccess means only that the installer was started, not that the package was
                // installed.
                callBack.onSuccess()
            } catch (e: Exception) {
                callBack.onFail(e)
            }
        }
    }
}
