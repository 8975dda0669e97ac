/*
 * Wraps a root view and caches child views by id, so repeated lookups skip findViewById. The
 * setter helpers all go through getView, so each id is looked up once and then served from the
 * cache.
 */
package com.valnotia.educationteacher.dialog

import android.util.SparseArray
import android.view.View
import android.widget.TextView

class ViewHolder private constructor(val convertView: View) {

    /**
     * Maps view id to view and fills in lazily as getView first asks for each id.
     */
    private val views: SparseArray<View>

    init {
        views = SparseArray()

    }

    fun <T : View> getView(viewId: Int): T {
        var view: View? = views.get(viewId)
        if (view == null) {
            view = convertView.findViewById(viewId)
            views.put(viewId, view)
        }
        // The cast is unchecked, so asking for the wrong type fails with ClassCastException where
        // the caller uses the result.
        return view as T
    }

    fun setText(viewId: Int, text: String) {
        val tv = getView<TextView>(viewId)
        tv.text = text
    }

    fun setText(viewId: Int, textId: Int) {
        val tv = getView<TextView>(viewId)
        tv.setText(textId)
    }

    fun setTextColor(viewId: Int, colorId: Int) {
        val tv = getView<TextView>(viewId)
        // TextView.setTextColor takes an ARGB color value, so callers must pass a resolved color,
        // not a resource id.
        tv.setTextColor(colorId)
    }

    fun setOnClickListener(viewId: Int, clickListener: View.OnClickListener) {
        getView<View>(viewId).setOnClickListener(clickListener)
    }

    fun setBackgroundResource(viewId: Int, resId: Int) {
        getView<View>(viewId).setBackgroundResource(resId)
    }

    fun setBackgroundColor(viewId: Int, colorId: Int) {
        getView<View>(viewId).setBackgroundColor(colorId)
    }



    companion object {

        /**
         * The constructor is private, so this is the only way to build a holder.
         */
        fun create(view: View): ViewHolder {
            return ViewHolder(view)
        }
    }


}
