/*
 * Custom view that draws an unfilled three-quarter circle outline in a single color, read from the
 * arcColor attribute with white as default. The stroke is 2dp by default. setColor and setWidth
 * change the paint and schedule a redraw, so they may be called from any thread.
 */
package com.solmenix.keji.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.solmenix.keji.R;

public class ArcView extends View {
    private int width;
    private int mColor;
    private RectF mRectF = new RectF();
    Paint mPaint = new Paint();

    public ArcView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray arr = context
                .obtainStyledAttributes(attrs, R.styleable.ArcView);
        mColor = arr.getColor(R.styleable.ArcView_arcColor, Color.WHITE);
        arr.recycle();
        initView(context);
    }

    private void initView(Context context) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setColor(mColor);

        width = SizeUtils.dp2px(2);
        mPaint.setStrokeWidth(width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(Color.TRANSPARENT);
        // The oval is inset by the stroke width on every side, e.g. a 100x100 view with a 6px
        // stroke gives the oval 6,6 to 94,94.
        mRectF.set(width, width, getMeasuredWidth() - width, getMeasuredHeight() - width);
        // The arc starts at the rightmost point and sweeps 270 degrees clockwise, without lines to
        // the center.
        canvas.drawArc(mRectF, 0, 270, false, mPaint);
    }

    public void setColor(@ColorInt int color) {
        mColor = color;
        mPaint.setColor(mColor);
        postInvalidate();
    }

    /**
     * Takes pixels, not dp, and also changes the inset used in onDraw.
     */
    public void setWidth(int width) {
        this.width = width;
        mPaint.setStrokeWidth(width);
        postInvalidate();
    }

}
