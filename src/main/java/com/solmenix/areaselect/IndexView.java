/*
 * Draws a column of index letters spaced evenly down the view and turns touches into the letter
 * under the finger, which goes to a Callback. onDraw and onTouchEvent split the height the same
 * way, with each letter owning a row of height divided by letter count, so a touch hits the letter
 * drawn there. mTouched links the events of one gesture so a slide reports only changes of letter,
 * and it is cleared when the finger lifts.
 */
package com.solmenix.areaselect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.solmenix.keji.callback.Callback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A vertical bar of index letters, A to Z until setIndexList gives others. Touching or sliding
 * over a letter hands it to the listener.
 */
public class IndexView extends View {

    private final List<String> mIndexList = new ArrayList<>(Arrays.asList(
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"));
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Callback<String> mListener;
    /**
     * The letter under the finger, or -1, so sliding reports each letter once.
     */
    private int mTouched = -1;

    public IndexView(Context context) {
        this(context, null);
    }

    public IndexView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /**
     * The letters are copied into the view's own list, so later changes to the caller's list do
     * not show; an empty list gives a blank bar that ignores touches.
     */
    public void setIndexList(List<String> indexList) {
        mIndexList.clear();
        mIndexList.addAll(indexList);
        invalidate();
    }

    public void setOnSelectedListener(Callback<String> listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIndexList.isEmpty()) return;
        // Equal rows: a 520 px bar with 26 letters gives 20 px per letter.
        float rowHeight = (float) getHeight() / mIndexList.size();
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        // Ascent is negative, so this centres each glyph in its row: with a 20 px row, ascent -11
        // and descent 3, the baseline sits (20 + 11 - 3) / 2 = 14 px down.
        float baselineOffset = (rowHeight - metrics.ascent - metrics.descent) / 2;
        for (int i = 0; i < mIndexList.size(); i++) {
            canvas.drawText(mIndexList.get(i), getWidth() / 2f, i * rowHeight + baselineOffset, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (mIndexList.isEmpty()) return true;
                // The inverse of the drawing layout: y 250 on a 520 px bar of 26 letters gives
                // 12.5, cut to 12, the thirteenth letter.
                int index = (int) (event.getY() / getHeight() * mIndexList.size());
                // A drag keeps sending moves above or below the view, so the index is clamped to
                // the first or last letter.
                index = Math.max(0, Math.min(mIndexList.size() - 1, index));
                if (index != mTouched) {
                    mTouched = index;
                    if (mListener != null) {
                        mListener.callback(mIndexList.get(index));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared so the next touch reports its letter even if it is the same one.
                mTouched = -1;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
