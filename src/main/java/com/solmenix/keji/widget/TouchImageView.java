/*
 * An ImageView whose touch handling goes through AnimUtil with a SimpleCallBack subclass. On press
 * the image is darkened with a grey MULTIPLY filter, and on release the filter is cleared. An
 * optional caller callback is chained after each of these steps. Clicks reach the stored listener
 * only through the callback's single-argument onUp.
 */
package com.solmenix.keji.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.solmenix.keji.utils.AnimUtil;
import com.solmenix.keji.utils.AnimUtil.SimpleCallBack;

public class TouchImageView extends AppCompatImageView {
    /**
     * Held here instead of being registered with View, so the View's own click handling never sees
     * it.
     */
    private OnClickListener mListener;
    private SimpleCallBack mCallBack;

    public TouchImageView(Context context) {
        super(context);
        init();
    }

    public TouchImageView(Context context, AttributeSet attrs) {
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
                // MULTIPLY with grey scales each colour channel down, which darkens the image
                // while it is pressed.
                TouchImageView.this.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                if (TouchImageView.this.mCallBack != null) {
                    boolean callerPlaysAnim = TouchImageView.this.mCallBack.onDown(v);
                    return callerPlaysAnim || playAnim;
                }
                return playAnim;
            }

            @Override
            public void onUp(View v, boolean isInsideView) {
                super.onUp(v, isInsideView);
                // Cleared on every release, whether or not the finger ended inside the view.
                TouchImageView.this.clearColorFilter();
                if (TouchImageView.this.mCallBack != null) {
                    TouchImageView.this.mCallBack.onUp(v, isInsideView);
                }
            }

            @Override
            public void onUp(View v) {
                super.onUp(v);
                if (TouchImageView.this.mListener != null)
                    TouchImageView.this.mListener.onClick(v);
            }

        }, this);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        mListener = l;
    }

    /**
     * Lets a caller add behaviour to the press and release steps without replacing the darkening
     * tint.
     */
    public void setOnAnimTouchListener(SimpleCallBack l) {
        mCallBack = l;
    }

}
