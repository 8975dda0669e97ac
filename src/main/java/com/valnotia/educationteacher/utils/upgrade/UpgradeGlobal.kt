/*
 * Computed on each read, so it follows the current external-storage root. Every download saved to
 * it replaces the same update.apk.
 */
package com.valnotia.educationteacher.utils.upgrade

import android.os.Environment

/**
 * Where a downloaded update package is kept: the app's folder on external storage, which the
 * launcher asks permission to write.
 */
object UpgradeGlobal {
    val APK_SAVE_PATH: String
        get() = Environment.getExternalStorageDirectory().absolutePath + "/EducationTeacher/update.apk"
}
