/*
 * Holds a helper that takes a context, an anchor view, a list position, an item listener and a
 * translation state for building a popup menu tied to that view.
 */
package com.valnotia.educationteacher.utils

import android.content.Context
import android.view.View
import android.widget.PopupMenu

import com.valnotia.educationteacher.widget.imagewatcher.TranslationState

class PopupUtils {
    companion object {
        fun showPopupMenu(context: Context, onItemClickPopupMenuListener: OnItemClickPopupMenuListener, position: Int, view: View, translationState: TranslationState) {
            PopupMenu(context, view)

            when (translationState) {
                TranslationState.START -> {
                }
            }
        }
    }

}
