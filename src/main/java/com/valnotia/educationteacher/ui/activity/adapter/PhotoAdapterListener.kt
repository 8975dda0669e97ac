/*
 * Callbacks for tapping or deleting a photo by position, and for adding one.
 */
package com.valnotia.educationteacher.ui.activity.adapter

interface PhotoAdapterListener {
    fun onItemClick(position: Int)
    fun onItemDelete(position: Int)
    fun onAddPhoto()
}
