/*
 * Callback interface that receives whatever value a click carries, untyped.
 */
package com.valnotia.educationteacher.ui.listener

interface ClickListener{
    fun onClick(any: Any)
}
