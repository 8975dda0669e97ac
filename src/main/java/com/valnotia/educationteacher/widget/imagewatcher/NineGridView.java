/*
 * A ViewGroup that shows up to nine adapter-made ImageViews as equal squares in a three-column
 * grid. setAdapter rebuilds all children at once and hides the view when there are none. onMeasure
 * derives the square size from the width, and onLayout places each child by its index.
 */
package com.valnotia.educationteacher.widget.imagewatcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The pictures of a circle post, up to nine, three to a row. The adapter supplies one ImageView per
 * picture; a tap reports the picture's position to the OnImageClickListener.
 */
public class NineGridView extends ViewGroup {
    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;

    public interface OnImageClickListener {
        void onImageClick(int position, View view);
    }

    private final int gap;
    private NineImageAdapter adapter;
    private OnImageClickListener onImageClickListener;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The gap between cells is 4 dp converted to pixels once; at density 3 it is 12 px.
        gap = Math.round(4 * getResources().getDisplayMetrics().density);
    }

    public NineImageAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(NineImageAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        // Pictures beyond the ninth are not shown, and a null adapter leaves the grid empty.
        int count = adapter == null ? 0 : Math.min(adapter.getCount(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            // Copied to a final local so each click lambda keeps its own index.
            final int position = i;
            ImageView image = adapter.createImageView(position);
            image.setOnClickListener(view -> {
                if (onImageClickListener != null) {
                    onImageClickListener.onImageClick(position, view);
                }
            });
            addView(image);
        }
        // GONE rather than INVISIBLE, so a post without pictures takes no space.
        setVisibility(count == 0 ? GONE : VISIBLE);
    }

    public OnImageClickListener getOnImageClickListener() {
        return onImageClickListener;
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With width 348 px, no padding and a 12 px gap: (348 - 24) / 3 = 108 px per square.
        int cell = (width - getPaddingLeft() - getPaddingRight() - gap * (COLUMNS - 1)) / COLUMNS;
        // Rounds up: 4 pictures need 2 rows and 9 need 3.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        // Clamped at 0, so a width smaller than padding plus gaps gives empty cells instead of a
        // negative spec.
        int cellSpec = MeasureSpec.makeMeasureSpec(Math.max(cell, 0), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // Gaps fall only between rows, so 2 rows of 108 px give 228 px.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Column comes from i % 3 and row from i / 3. Child 4 goes to column 1, row 1, at 120
            // px from the left with 108 px cells.
            int left = getPaddingLeft() + (i % COLUMNS) * (child.getMeasuredWidth() + gap);
            int top = getPaddingTop() + (i / COLUMNS) * (child.getMeasuredHeight() + gap);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
