/*
 * Callback pair that reports, by position, a checkbox click and an item click.
 */
package com.valnotia.educationteacher.ui.activity.adapter

interface OnChooseListener {
    fun onCBClick(position: Int)
    fun onItemClick(position: Int)
}
