/*
 * Gives every RecyclerView item the same four offsets, whatever its position or span, so two
 * neighbours end up separated by the sum of their facing sides: a right of 8 plus a left of 8
 * leaves a gap of 16.
 */
package com.torbedor.k12spare2.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Offsets every cell by the same four values.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int mLeft;
    private final int mTop;
    private final int mRight;
    private final int mBottom;

    public GridSpacingItemDecoration(int left, int top, int right, int bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mLeft, mTop, mRight, mBottom);
    }
}
