/*
 * Callback interface that receives a click as an Int position.
 */
package com.valnotia.educationteacher.ui.listener

interface OnClickListener{
    fun onClick(position:Int)
}
