/*
 * Keeps one shared stack of activities, so they can be looked up or finished singly, by class, or
 * all at once when the app exits. The stack is held in the companion object, so every AppManager
 * sees the same stack. The single instance comes lazily from getAppManager. Activities must be
 * pushed with addAppCompatActivity before the other methods are used.
 */
package com.valnotia.educationteacher.utils

import android.support.v7.app.AppCompatActivity
import java.util.Stack

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
class AppManager
/**
 * 单一实例
 */
private constructor() {

    /**
     * 添加Activity到堆栈
     */
    fun addAppCompatActivity(activity: AppCompatActivity) {
        // The stack is created on the first add. Every other method dereferences it with !!, so
        // calling any of them before an add throws.
        if (activityStack == null) {
            activityStack = Stack()
        }
        activityStack!!.add(activity)
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    fun currentAppCompatActivity(): AppCompatActivity {
        // On an empty stack, lastElement throws NoSuchElementException.
        return activityStack!!.lastElement()
    }

    /**
     * 结束当前Activity（堆栈中最后一个压入的）
     */
    fun finishAppCompatActivity() {
        val activity = activityStack!!.lastElement()
        finishAppCompatActivity(activity)
    }

    /**
     * 结束指定的Activity
     */
    fun finishAppCompatActivity(activity: AppCompatActivity?) {
        if (activity != null) {
            activityStack!!.remove(activity)
            activity.finish()
        }
    }

    /**
     * 结束指定类名的Activity
     */
    fun <T> finishAppCompatActivity(cls: Class<T>) {
        // Finds the earliest pushed activity whose class equals cls exactly, so subclasses don't
        // match. The break is needed because removal shrinks the stack while the index range stays
        // fixed.
        for (i in activityStack!!.indices) {
            if (cls == activityStack!![i].javaClass) {
                finishAppCompatActivity(activityStack!![i])
                break
            }
        }
    }

    /**
     * 结束所有Activity
     */
    fun finishAllAppCompatActivity() {
        var i = 0
        val size = activityStack!!.size
        while (i < size) {
            if (null != activityStack!![i]) {
                activityStack!![i].finish()
            }
            i++
        }
        // Activities are finished in push order and removed only here, by one clear, so the
        // indices stay valid during the loop.
        activityStack!!.clear()
    }

    /**
     * 退出应用程序
     */
    fun AppExit() {
        try {
            finishAllAppCompatActivity()
            System.exit(0)
            android.os.Process.killProcess(android.os.Process.myPid())
        } catch (ignored: Exception) {

        }

    }

    // Removes the activity from the stack and finishes it.
    fun removeAppCompatActivity(activity: AppCompatActivity?) {
        if (activity != null) {
            activityStack!!.remove(activity)
            activity.finish()
        }
    }

    fun getAppCompatActivity(cls: Class<*>): AppCompatActivity? {
        for (activity in activityStack!!) {
            if (cls == activity.javaClass) {
                return activity
            }
        }
        return null
    }

    companion object {

        private var activityStack: Stack<AppCompatActivity>? = null
        private var instance: AppManager? = null

        /**
         * 单一实例
         */
        fun getAppManager(): AppManager {
                if (instance == null) {
                    instance = AppManager()
                }
                return instance!!
            }
    }

}
