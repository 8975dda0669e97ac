/*
 * Resolves a color resource ID to its color value through the application context, so callers need
 * no Context of their own.
 */
package com.valnotia.educationteacher.utils

import android.support.v4.content.ContextCompat

import com.valnotia.educationteacher.application.App

class RUtils{
    companion object {
        fun getColor(rId: Int): Int {
            return ContextCompat.getColor(App.context, rId)
        }
    }
}
