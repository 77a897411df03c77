package com.solmenix.keji.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.solmenix.keji.widget.CustomDialog;
import com.solmenix.keji.widget.DialogView;

/**
 * Base of the app's screens. onCreate sets the layout, swipe-back and a transparent status bar,
 * creates the presenter (null allowed) before initView, and then tells the presenter it is
 * attached. onDestroy disposes the presenter's subscriptions.
 */
public abstract class BaseActivity<P extends Contract.Presenter> extends AppCompatActivity implements Contract.View {

    protected final String TAG = getClass().getSimpleName();

    protected ImmersionBar mImmersionBar;

    private P mPresenter;

    private DialogView mLoadingView;

    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Runs before initView, so initView can use getPresenter().
     */
    @Nullable
    public abstract P initPresenter();

    /**
     * @param rootView the root of the layout from getLayoutId()
     */
    protected abstract void initView(View rootView);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.onCreate(this);
        setContentView(getLayoutId());
        View rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // The status bar is transparent, so the layout keeps clear of it unless a screen turns
        // this off.
        rootView.setFitsSystemWindows(true);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.transparentStatusBar().init();
        mPresenter = initPresenter();
        initView(rootView);
        if (mPresenter != null) {
            mPresenter.onAttached();
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SwipeBackHelper.onPostCreate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDetached();
        }
        mImmersionBar.destroy();
        SwipeBackHelper.onDestroy(this);
    }

    public P getPresenter() {
        return mPresenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Shows or hides the spinning loading indicator over the middle of the screen.
     */
    @Override
    public void showLoading(boolean show) {
        if (mLoadingView == null) {
            if (!show) return;
            mLoadingView = new DialogView(this);
            addContentView(mLoadingView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // Kept above views a screen adds to the content frame later.
            mLoadingView.bringToFront();
        }
    }

    /**
     * Shows the message in a dialog with a single confirm button.
     */
    @Override
    public void showDialogMessage(String msg) {
        new CustomDialog.Builder(this)
                .setDescription(msg)
                .setSingleButton(true)
                .show();
    }

    public void showToastMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
