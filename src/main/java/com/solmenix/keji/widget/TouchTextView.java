/*
 * A TextView whose touch handling goes through AnimUtil with a SimpleCallBack subclass. It
 * forwards press and release to an optional caller callback and delivers clicks to a stored
 * listener from the single-argument onUp. Unlike TouchImageView, it applies no tint.
 */
package com.solmenix.keji.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.solmenix.keji.utils.AnimUtil;
import com.solmenix.keji.utils.AnimUtil.SimpleCallBack;

public class TouchTextView extends AppCompatTextView {
    /**
     * Held here instead of being registered with View; its only caller is the callback's
     * onUp(View).
     */
    private OnClickListener mListener;
    private SimpleCallBack mCallBack;

    public TouchTextView(Context context) {
        super(context);
        init();
    }

    public TouchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        AnimUtil.setOnAnimTouchListener(new SimpleCallBack() {

            @Override
            public boolean onDown(View v) {
                // Plays the press animation if either the base callback or the caller's
                // callback asks for it.
                boolean playAnim = super.onDown(v);
                if (TouchTextView.this.mCallBack != null) {
                    boolean callerPlaysAnim = TouchTextView.this.mCallBack.onDown(v);
                    return callerPlaysAnim || playAnim;
                }
                return playAnim;
            }

            @Override
            public void onUp(View v, boolean isInsideView) {
                super.onUp(v, isInsideView);
                // The caller's callback is told whether the release happened inside the view.
                if (TouchTextView.this.mCallBack != null) {
                    TouchTextView.this.mCallBack.onUp(v, isInsideView);
                }
            }

            @Override
            public void onUp(View v) {
                super.onUp(v);
                if (TouchTextView.this.mListener != null)
                    TouchTextView.this.mListener.onClick(v);
            }

        }, this);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        mListener = l;
    }

    public void setOnAnimTouchListener(SimpleCallBack l) {
        mCallBack = l;
    }

}
