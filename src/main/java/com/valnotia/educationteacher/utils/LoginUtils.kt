package com.valnotia.educationteacher.utils

import android.content.Intent
import com.valnotia.educationteacher.application.App
import com.valnotia.educationteacher.ui.activity.LoginActivity
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit

class LoginUtils {
    companion object {
        var IS_OTHER_LOGIN = false
        /**
         * Clears the current user and sets the flag, then opens LoginActivity after 300 ms.
         */
        fun otherLogin() {
            App.uInfo = null
            IS_OTHER_LOGIN = true
            Flowable.timer(300, TimeUnit.MILLISECONDS).doOnComplete {
                val intent = Intent(App.context, LoginActivity::class.java)
                // If LoginActivity is already in the task, the activities above it are finished. The
                // application context has no task of its own, so the intent needs NEW_TASK.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                App.context.startActivity(intent)
            }.subscribe()
        }
    }
}
