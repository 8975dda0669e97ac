/*
 * Reserves one pixel below every item in getItemOffsets and fills that strip in onDraw, using the
 * grey colour resource.
 */
package com.valnotia.educationteacher.widget.recycleritemdecoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import android.support.v4.content.ContextCompat
import com.valnotia.educationteacher.R

/**
 * A one-pixel grey line under each item.
 */
class RVDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { color = ContextCompat.getColor(context, R.color.color_grey) }
    private val size = 1

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The last item gets a line too, since no position is checked.
        outRect.set(0, 0, 0, size)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Draws from child.bottom to child.bottom + 1, the strip reserved above, across the
            // child's own width.
            c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + size).toFloat(), paint)
        }
    }
}
