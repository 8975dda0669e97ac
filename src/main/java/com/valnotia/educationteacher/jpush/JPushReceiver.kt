/*
 * Handles broadcasts from the JPush push library. onReceive checks the context and intent, reads
 * the intent's extras and hands them to a handler chosen by the action. Registration is only
 * logged, received notifications and custom messages have their fields read, and an opened
 * notification starts MainActivity. The only state is the notification manager kept between calls.
 */
package com.valnotia.educationteacher.jpush

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.valnotia.educationteacher.ui.activity.MainActivity
import com.orhanobut.logger.Logger

import org.json.JSONObject

class JPushReceiver : BroadcastReceiver() {

    private var nm: NotificationManager? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) {
            return
        }
        if (intent == null) {
            return
        }
        // Looked up on the first broadcast and kept for later broadcasts to this same receiver
        // instance.
        if (null == nm) {
            nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        val extras = intent.extras
        // The intent must carry extras: a null bundle throws here, before any action is
        // dispatched.
        Logger.d("onReceive - " + intent.action + ", extras: " + extras!!.toString())
        // Any action not listed below falls through and is ignored.
        when (intent.action) {
            "cn.jpush.android.intent.REGISTRATION" -> { Logger.d("JPush 用户注册成功") }
            "cn.jpush.android.intent.MESSAGE_RECEIVED" -> {
                Logger.d("接受到推送下来的自定义消息")
                processCustomMessage(context, extras)
            }
            "cn.jpush.android.intent.NOTIFICATION_RECEIVED" -> {
                Logger.d("接受到推送下来的通知")
                receivingNotification(context, extras)
            }
            "cn.jpush.android.intent.NOTIFICATION_OPENED" -> {
                Logger.d("用户点击打开了通知")
                openNotification(context, extras)
            }
        }
    }

    private fun openNotification(context: Context, bundle: Bundle) {
        val extrasString = bundle.getString("cn.jpush.android.EXTRA")
        var channel = ""
        // If the extra cannot be parsed as JSON, the method logs a warning and returns without
        // starting an activity.
        try {
            val extrasJson = JSONObject(extrasString)
            channel = extrasJson.optString("channel")
        } catch (e: Exception) {
            Logger.w("Unexpected: extras is not a valid json", e)
            return
        }

        val mIntent = Intent()
        // A broadcast receiver is not an activity, so Android needs this flag to start an activity
        // from it.
        mIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        // Every channel, a missing one included (optString gives ""), opens MainActivity.
        when (channel) {
            else -> mIntent.setClass(context, MainActivity::class.java)
        }

        context.startActivity(mIntent)
    }

    private fun receivingNotification(context: Context, bundle: Bundle) {
        val title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE")
        // A missing field is logged as an empty string.
        Logger.d(" title : " + (title ?: ""))
        val message = bundle.getString("cn.jpush.android.ALERT")
        Logger.d("message : " + (message ?: ""))
        val extras = bundle.getString("cn.jpush.android.EXTRA")
        Logger.d("extras : " + (extras ?: ""))
    }

    private fun processCustomMessage(context: Context, bundle: Bundle) {
        val title = bundle.getString("cn.jpush.android.TITLE")
        val message = bundle.getString("cn.jpush.android.MESSAGE")

        // A null or empty title makes the method log a warning and return.
        if (title.isNullOrEmpty()) {
            Logger.w("Unexpected: empty title (friend). Give up")
            return
        }

    }

}
