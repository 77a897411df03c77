/*
 * Helpers for touch feedback and simple animations. setOnAnimTouchListener gives each view its own
 * touch listener: pressing shrinks the view and releasing restores it, then the callback's onUp
 * reports whether the press counts. The release counts only when it ends inside the view less than
 * 1000 ms after the press. The other helpers animate a view's margins and size between two rects,
 * shake it endlessly, or slide it vertically, and return the animator where one is created.
 */
package com.solmenix.keji.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.orhanobut.logger.Logger;

/**
 * <pre>
 *      @describe 动画工具类.
 *
 * </pre>
 */


public class AnimUtil {

    /**
     * Looks up each id inside parent; an id that is not found yields null, which the per-view
     * method skips.
     */
    public static void setOnAnimTouchListenerForViewGroup(AnimTouchCallBack callBack, ViewGroup parent,
                                                          int... ids) {
        View[] children = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            children[i] = parent.findViewById(ids[i]);
        }
        setOnAnimTouchListener(callBack, children);
    }

    public static void setOnAnimTouchListener(AnimTouchCallBack callBack, View... children) {
        for (View child : children) {
            setOnAnimTouchListener(child, callBack);
        }
    }

    /**
     * Each view gets its own anonymous listener, so mDownTime and mPlayAnim are per view and
     * survive between touches.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void setOnAnimTouchListener(View view, final AnimTouchCallBack callBack) {
        if (view == null) return;
        view.setOnTouchListener(new View.OnTouchListener() {


            private long mDownTime;
            private boolean mPlayAnim;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stops scrolling parents from taking the gesture, so UP or CANCEL reaches
                        // this listener; it is released again at the end.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        mDownTime = System.currentTimeMillis();
                        // onDown decides whether the press animation plays; with a null callback
                        // mPlayAnim keeps its last value, which starts as false.
                        if (callBack != null)
                            mPlayAnim = callBack.onDown(v);
                        if (mPlayAnim) {
                            // Shrinks to 70 percent in 100 ms; the release branch scales back to
                            // full size.
                            view.animate()
                                    .scaleX(0.7f)
                                    .scaleY(0.7f)
                                    .setDuration(100)
                                    .start();
                        }
                        // Returning true consumes DOWN so the later events arrive; it also means
                        // the view's own click handling never runs.
                        return true;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (mPlayAnim) {
                            view.animate()
                                    .scaleX(1.0f)
                                    .scaleY(1.0f)
                                    .setDuration(100)
                                    .start();
                        }
                        // getDrawingRect is in the view's own coordinates, matching event.getX and
                        // getY. For a 200 by 100 view, a release at x 250 is outside, so onUp gets
                        // false.
                        Rect localRect = new Rect();
                        view.getDrawingRect(localRect);
                        long current = System.currentTimeMillis();
                        Logger.d("在区域内" + localRect.contains((int) event.getX(), (int) event.getY()));
                        Logger.d("是否超时" + (current - mDownTime >= 1000));

                        // Triggered only when released inside the view and before the timeout
                        if (localRect.contains((int) event.getX(), (int) event.getY()) &&
                                current - mDownTime < 1000) {
                            if (callBack != null) callBack.onUp(v, true);
                        } else if (callBack != null) callBack.onUp(v, false);

                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;

                }
                // Every other action, such as MOVE, is also consumed.
                return true;
            }
        });
    }

    @NonNull
    public static ValueAnimator startScaleAnim(Rect a, final Rect b, final View view) {

        ValueAnimator animator = new ValueAnimator();
        PropertyValuesHolder h1 = PropertyValuesHolder.ofInt("left", a.left, b.left);
        PropertyValuesHolder h2 = PropertyValuesHolder.ofInt("top", a.top, b.top);
        PropertyValuesHolder h3 = PropertyValuesHolder.ofInt("right", a.right, b.right);
        PropertyValuesHolder h4 = PropertyValuesHolder.ofInt("bottom", a.bottom, b.bottom);
        animator.setValues(h3, h4, h1, h2);
        int time = 200;
        animator.setDuration(time);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //在没有finish的时候执行就行了  不然会抛异常
                if (view == null
                        || view.getContext() == null ||
                        (view.getContext() instanceof Activity && ((Activity) view
                                .getContext()).isFinishing())) {
                    return;
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view
                        .getLayoutParams();
                int top = (int) animation.getAnimatedValue("top");
                int left = (int) animation.getAnimatedValue("left");
                int right = (int) animation.getAnimatedValue("right");
                int bottom = (int) animation.getAnimatedValue("bottom");

                layoutParams.leftMargin = left;
                layoutParams.topMargin = top;
                layoutParams.width = right;
                layoutParams.height = bottom;
                // NO_GRAVITY makes the margins place the view from the parent's top-left corner.
                layoutParams.gravity = Gravity.NO_GRAVITY;
                view.setLayoutParams(layoutParams);

            }
        });
        animator.start();
        // Returned already started, so the caller can cancel it or add listeners.
        return animator;
    }

    /**
     * CycleInterpolator makes the offset swing shakeCycles times within each 1000 ms run, and
     * INFINITE repeat keeps it shaking until the animation is cleared. For example, 3 cycles with
     * toX 10 moves the view back and forth 10 px three times per second.
     */
    public static void startShake(View view, float toX, float toY, int shakeCycles) {
        TranslateAnimation anim = new TranslateAnimation(0, toX, 0, toY);
        anim.setDuration(1000);
        CycleInterpolator interpolator = new CycleInterpolator(shakeCycles);
        anim.setInterpolator(interpolator);
        anim.setRepeatMode(Animation.RESTART);
        anim.setRepeatCount(Animation.INFINITE);
        view.setAnimation(anim);
        anim.start();
    }


    public static ObjectAnimator startTranslation(View view, int start, int end, int duration) {
        // Moves translationY from start to end, in pixels, over duration milliseconds, with the
        // ints widened to floats.
        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, start, end);
        translationAnim.setDuration(duration);
        translationAnim.start();
        return translationAnim;
    }

    /**
     * Default callback: presses always animate, and only a quick release inside the view reaches
     * the one-argument onUp, which subclasses override.
     */
    public abstract static class SimpleCallBack implements AnimTouchCallBack {

        @Override
        public void onUp(View view, boolean isInside) {
            if (isInside) {
                onUp(view);
            }
        }

        @Override
        public boolean onDown(View view) {
            return true;
        }

        @Override
        public void onUp(View view) {

        }
    }

    /**
     * onDown's return value turns the scale animation on or off; isTrigger is true only for a
     * release inside the view within 1000 ms.
     */
    public interface AnimTouchCallBack {
        boolean onDown(View view);

        void onUp(View view, boolean isTrigger);

        void onUp(View view);
    }

}
