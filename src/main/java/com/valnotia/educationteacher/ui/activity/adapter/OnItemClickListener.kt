/*
 * Callback that hands the clicked item to the listener as an untyped Any.
 */
package com.valnotia.educationteacher.ui.activity.adapter

interface OnItemClickListener {
    fun onItemClick(item: Any)
}
