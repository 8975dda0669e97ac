/*
 * Spaces the cells of a GridLayoutManager grid and can paint divider lines in the gaps.
 * getItemOffsets splits marginLeft and marginTop between cells so that the outer edges and the
 * inner gaps come out equal. onDraw reads those offsets back through the layout manager to place
 * the lines. Both methods branch on orientation and swap the roles of the two margins, and both
 * cast the layout manager, so the RecyclerView must use GridLayoutManager.
 */
package com.valnotia.educationteacher.widget.recycleritemdecoration

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * marginLeft is the gap across spans and marginTop the gap between span groups, both in pixels;
 * color is the divider colour.
 */
class GridViewItemDecoration(marginLeft: Int, marginTop: Int, color: Int) :
        RecyclerView.ItemDecoration() {

    private var marginLeft = 1

    private var marginTop = 1

    /**
     * 分隔线
     */
    protected var mDivider: Drawable? = null

    /**
     * A color of 0 leaves mDivider null, so cells are still spaced but onDraw paints nothing.
     */
    init {
        this.marginLeft = marginLeft
        this.marginTop = marginTop
        if (color != 0) {
            mDivider = ColorDrawable(color)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        val manager = parent.layoutManager as GridLayoutManager
        val spanSizeLookup = manager.spanSizeLookup

        if (mDivider == null) {
            return
        }
        if (manager.childCount == 0) {
            return
        }

        val spanCount = manager.spanCount
        val childCount = parent.childCount

        if (manager.orientation == GridLayoutManager.VERTICAL) { //画垂直分隔线

            for (i in 0 until childCount) {

                val child = parent.getChildAt(i)

                // Scaling the summed side offsets by spanCount/(spanCount+1) reverses the split in
                // getItemOffsets. With spanCount 3 and marginLeft 30, each cell's left+right is
                // 40, so left is (30+1-30)/2 = 0.5.
                val left = ((manager.getLeftDecorationWidth(child) + manager.getRightDecorationWidth(child))
                        .toFloat() * spanCount / (spanCount + 1) + 1 - marginLeft) / 2
                // This is integer division, so with a bottom offset of marginTop the result
                // (marginTop+1-marginTop)/2 is 0.
                val hover = ((manager.getBottomDecorationHeight(child) + 1 - marginTop) / 2)
                        .toFloat() // item与item位置的差距

                val childPosition = parent.getChildAdapterPosition(child)
                val spanSize = spanSizeLookup.getSpanSize(childPosition)//占位个数
                val spanIndex = spanSizeLookup.getSpanIndex(childPosition, manager.spanCount)//位于某一行或列的索引
                val spanGroupIndex = manager.spanSizeLookup.getSpanGroupIndex(childPosition, spanCount)
                // Cells in the first span group get no line above them, because getItemOffsets
                // gave them only the outer top margin.
                var first = spanGroupIndex == 0

                // Each later row draws one full-width horizontal line from its first-span cell,
                // placed in the gap just above that row.
                if (!first && spanIndex == 0) {
                    val l1 = manager.getLeftDecorationWidth(child)
                    val r1 = parent.width - manager.getLeftDecorationWidth(child)
                    val t1 = (child.top - hover).toInt() - marginTop
                    val b1 = t1 + marginTop
                    mDivider!!.setBounds(l1, t1, r1, b1)
                    mDivider!!.draw(c)
                }

                // A cell whose spans reach spanCount ends its row, so there is no column gap to
                // its right and no vertical line.
                if (spanIndex + spanSize == spanCount) {
                    continue
                }
                // The vertical line starts at the cell's right edge and is marginLeft wide,
                // covering the gap to the next column.
                val left2 = (child.right + left).toInt()
                val top2 = child.top - if (first) 0 else hover.toInt()
                val bottom2 = (child.bottom + hover).toInt()
                val right2 = left2 + marginLeft
                mDivider!!.setBounds(left2, top2, right2, bottom2)
                mDivider!!.draw(c)
            }

        } else {

            for (i in 0 until childCount) { //画水平分隔线

                val child = parent.getChildAt(i)

                val left = ((manager.getRightDecorationWidth(child) + 1 - marginLeft) / 2).toFloat()
                val top = ((manager.getTopDecorationHeight(child) + manager.getBottomDecorationHeight(child))
                        .toFloat() * spanCount / (spanCount + 1) - marginTop) / 2
                val childPosition = parent.getChildAdapterPosition(child)
                val spanSize = spanSizeLookup.getSpanSize(childPosition)
                val spanIndex = spanSizeLookup.getSpanIndex(childPosition, manager.spanCount)
                val spanGroupIndex = manager.spanSizeLookup.getSpanGroupIndex(childPosition, spanCount)
                var first = spanGroupIndex == 0

                // In horizontal mode the lines run down the gaps between columns, and each later
                // group's first-span cell draws a full-height line just left of itself.
                if (!first && spanIndex == 0) {
                    val l1 = (child.left - left).toInt() - marginLeft
                    val t1 = manager.getRightDecorationWidth(child)
                    val r1 = l1 + marginLeft
                    val b1 = parent.height - manager.getTopDecorationHeight(child)
                    mDivider!!.setBounds(l1, t1, r1, b1)
                    mDivider!!.draw(c)
                }

                // The cell that fills the last span of a column has no gap below it.
                if (spanIndex + spanSize == spanCount) {
                    continue
                }

                val left2 = child.left - if (first) 0 else left.toInt()
                val top2 = (child.right + top).toInt()
                val bottom2 = (child.bottom + left).toInt()

                val right2 = bottom2 + marginLeft
                mDivider!!.setBounds(left2, bottom2, top2, right2)
                mDivider!!.draw(c)
            }
        }
    }

    /**
     * Every cell gets a trailing gap of one margin along the scroll direction, and the first group
     * also gets a leading gap. Across spans, full-span cells take the whole margin on both sides.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val manager = parent.layoutManager as GridLayoutManager
        val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams
        val childAdapterPosition = parent.getChildAdapterPosition(view)
        val spanCount = manager.spanCount
        if (manager.orientation == GridLayoutManager.VERTICAL) {
            if (manager.spanSizeLookup.getSpanGroupIndex(childAdapterPosition, spanCount) == 0) {
                outRect.top = marginTop
            }
            outRect.bottom = marginTop
            if (layoutParams.spanSize == spanCount) {
                outRect.left = marginLeft
                outRect.right = marginLeft
            } else {
                // With spanCount 3 and marginLeft 30, spans 0, 1 and 2 get left offsets 30, 20, 10
                // and right offsets 10, 20, 30. Every gap is then 30 and every cell loses 40.
                outRect.left = ((spanCount - layoutParams.getSpanIndex()) / spanCount.toFloat() * marginLeft).toInt()
                outRect.right = ((marginLeft.toFloat()) * (spanCount + 1) / spanCount - outRect.left).toInt()
            }
        } else {
            if (manager.spanSizeLookup.getSpanGroupIndex(childAdapterPosition, spanCount) == 0) {
                outRect.left = marginLeft
            }
            outRect.right = marginLeft
            if (layoutParams.spanSize == spanCount) {
                outRect.top = marginTop
                outRect.bottom = marginTop
            } else {
                // This is the same split as the vertical case, applied to marginTop down the
                // spans.
                outRect.top = ((spanCount - layoutParams.getSpanIndex()) / spanCount.toFloat() * marginTop).toInt()
                outRect.bottom = ((marginTop.toFloat()) * (spanCount + 1) / spanCount - outRect.top).toInt()
            }
        }
    }
}
