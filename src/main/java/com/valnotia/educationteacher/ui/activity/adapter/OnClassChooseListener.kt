/*
 * Callback that tells a listener a class position was chosen or cleared.
 */
package com.valnotia.educationteacher.ui.activity.adapter

interface OnClassChooseListener {
    fun onClassChoose(position: Int, isChoose: Boolean)
}
