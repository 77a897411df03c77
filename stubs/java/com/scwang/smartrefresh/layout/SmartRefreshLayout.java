// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): a layout
// around one content view. Pulling the content down at its top calls onRefresh, pulling it up at
// its end calls onLoadMore; a small spinner shows while either is running.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Handles pull-to-refresh and pull-to-load-more with two plain spinners instead of the library's
 * refresh header and footer, and ignores the success flag of finishLoadMore, which the library
 * passes on to its footer to show a success or failure state.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int DRAG_NONE = 0;
    private static final int DRAG_REFRESH = 1;
    private static final int DRAG_LOAD_MORE = 2;
    /** The content follows the finger at half its speed. */
    private static final float DRAG_RATE = 0.5f;

    private final int mTouchSlop;
    private final float mTriggerOffset;
    private final float mMaxOffset;
    private View mContent;
    private ProgressBar mRefreshSpinner;
    private ProgressBar mLoadMoreSpinner;

    private OnRefreshLoadMoreListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mNoMoreData;

    private int mDrag = DRAG_NONE;
    private float mDownX;
    private float mDownY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerOffset = 56 * density;
        mMaxOffset = 120 * density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        mRefreshSpinner = addSpinner(size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        mLoadMoreSpinner = addSpinner(size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    private ProgressBar addSpinner(int size, int gravity) {
        ProgressBar spinner = new ProgressBar(getContext());
        spinner.setIndeterminate(true);
        spinner.setVisibility(GONE);
        LayoutParams params = new LayoutParams(size, size, gravity);
        params.topMargin = params.bottomMargin = size / 4;
        addView(spinner, params);
        return spinner;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    @Override
    public RefreshLayout finishRefresh() {
        mRefreshing = false;
        if (mRefreshSpinner != null) {
            mRefreshSpinner.setVisibility(GONE);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(0, success, false);
    }

    /** Ends load-more after {@code delayed} ms; with noMoreData, later pulls at the end do nothing. */
    @Override
    public RefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        postDelayed(() -> {
            mLoading = false;
            mNoMoreData = noMoreData;
            if (mLoadMoreSpinner != null) {
                mLoadMoreSpinner.setVisibility(GONE);
            }
        }, delayed);
        return this;
    }

    // ---- dragging ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDrag = DRAG_NONE;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDrag == DRAG_NONE) {
            mDrag = dragFor(ev);
        }
        return mDrag != DRAG_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch: follow it to see whether it drags.
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDrag = DRAG_NONE;
                return mContent != null;
            case MotionEvent.ACTION_MOVE:
                if (mDrag == DRAG_NONE) {
                    mDrag = dragFor(ev);
                }
                if (mDrag != DRAG_NONE) {
                    mContent.setTranslationY(offsetFor(ev));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDrag != DRAG_NONE) {
                    float offset = ev.getActionMasked() == MotionEvent.ACTION_UP ? Math.abs(offsetFor(ev)) : 0;
                    mContent.animate().translationY(0).setDuration(200).start();
                    if (offset >= mTriggerOffset) {
                        if (mDrag == DRAG_REFRESH) {
                            startRefresh();
                        } else {
                            startLoadMore();
                        }
                    }
                    mDrag = DRAG_NONE;
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private int dragFor(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (mContent == null || Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return DRAG_NONE;
        }
        View scrollable = findScrollable(mContent);
        if (scrollable == null) {
            scrollable = mContent;
        }
        if (dy > 0 && mRefreshListener != null && !mRefreshing && !scrollable.canScrollVertically(-1)) {
            return DRAG_REFRESH;
        }
        if (dy < 0 && mLoadMoreListener != null && !mLoading && !mNoMoreData
                && !scrollable.canScrollVertically(1)) {
            return DRAG_LOAD_MORE;
        }
        return DRAG_NONE;
    }

    private float offsetFor(MotionEvent ev) {
        float offset = (ev.getY() - mDownY) * DRAG_RATE;
        return mDrag == DRAG_REFRESH
                ? Math.max(0, Math.min(offset, mMaxOffset))
                : Math.min(0, Math.max(offset, -mMaxOffset));
    }

    /** The content itself or, for a wrapping container, the first scrolling view inside it. */
    private static View findScrollable(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void startRefresh() {
        mRefreshing = true;
        mNoMoreData = false;
        mRefreshSpinner.setVisibility(VISIBLE);
        mRefreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        mLoading = true;
        mLoadMoreSpinner.setVisibility(VISIBLE);
        mLoadMoreListener.onLoadMore(this);
    }
}
