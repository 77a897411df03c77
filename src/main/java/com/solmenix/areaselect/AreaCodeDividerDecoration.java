package com.solmenix.areaselect;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider above each row. Rows inside a letter group get a divider inset by left and
 * right pixels; the first row of a group (AreaCode.isTop, read from the row's tag) gets one across
 * the full width.
 */
public class AreaCodeDividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mLeft;
    private final int mRight;
    private final int mHeight;

    public AreaCodeDividerDecoration(Drawable divider, int left, int right) {
        mDivider = divider;
        mLeft = left;
        mRight = right;
        // A ColorDrawable has no size of its own, so it is drawn one pixel high.
        mHeight = Math.max(1, divider.getIntrinsicHeight());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, parent.getChildAdapterPosition(view) == 0 ? 0 : mHeight, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == 0) continue;
            boolean groupStart = child.getTag() instanceof AreaCode && ((AreaCode) child.getTag()).isTop();
            int left = parent.getPaddingLeft() + (groupStart ? 0 : mLeft);
            int right = parent.getWidth() - parent.getPaddingRight() - (groupStart ? 0 : mRight);
            int bottom = child.getTop() - ((RecyclerView.LayoutParams) child.getLayoutParams()).topMargin;
            mDivider.setBounds(left, bottom - mHeight, right, bottom);
            mDivider.draw(c);
        }
    }
}
