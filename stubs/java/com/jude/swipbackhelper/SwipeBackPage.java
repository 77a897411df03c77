// Stand-in for SwipeBackHelper (com.jude.swipbackhelper.SwipeBackPage): an activity's page; a
// swipe from its left edge slides it away and finishes the activity while swipe-back is enabled.
package com.jude.swipbackhelper;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackPage {

    private final Activity mActivity;
    private boolean mEnable = true;
    private SwipeBackLayout mLayout;

    SwipeBackPage(Activity activity) {
        mActivity = activity;
    }

    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        mEnable = enable;
        return this;
    }

    /** Puts the window's content root inside a layout that watches for edge swipes. */
    void install() {
        if (mLayout != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        mLayout = new SwipeBackLayout(mActivity);
        if (content != null) {
            decor.removeView(content);
            mLayout.addView(content);
        }
        decor.addView(mLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private class SwipeBackLayout extends FrameLayout {

        private final int mTouchSlop;
        private final float mEdgeSize;
        private boolean mFromEdge;
        private boolean mDragging;
        private float mDownX;
        private float mDownY;

        SwipeBackLayout(Context context) {
            super(context);
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            mEdgeSize = 24 * context.getResources().getDisplayMetrics().density;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            track(ev);
            return mDragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            track(ev);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (mDragging) {
                        setPageOffset(Math.max(0, ev.getX() - mDownX));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mDragging) {
                        release(ev.getActionMasked() == MotionEvent.ACTION_UP ? ev.getX() - mDownX : 0);
                    }
                    mDragging = false;
                    mFromEdge = false;
                    break;
                default:
                    break;
            }
            return mFromEdge;
        }

        private void track(MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mDownX = ev.getX();
                mDownY = ev.getY();
                mFromEdge = mEnable && mDownX <= mEdgeSize;
                mDragging = false;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mFromEdge && !mDragging) {
                float dx = ev.getX() - mDownX;
                mDragging = dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
            }
        }

        private void setPageOffset(float offset) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setTranslationX(offset);
            }
        }

        /** Past a third of the width the page slides out and the activity finishes. */
        private void release(float offset) {
            boolean close = offset > getWidth() / 3f;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).animate().translationX(close ? getWidth() : 0).setDuration(200).start();
            }
            if (close) {
                postDelayed(() -> {
                    mActivity.finish();
                    mActivity.overridePendingTransition(0, 0);
                }, 200);
            }
        }
    }
}
