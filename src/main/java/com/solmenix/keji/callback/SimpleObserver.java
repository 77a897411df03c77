package com.solmenix.keji.callback;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.solmenix.keji.base.BaseApp;
import com.solmenix.keji.base.Contract;
import com.solmenix.keji.http.ApiException;

/**
 * BaseObserver with default handling: success hides the loading indicator, failure hides it and
 * shows the message as a toast. The observer knows no view, so it reaches the loading indicator
 * through the screen on top.
 */
public class SimpleObserver<T> extends BaseObserver<T> {

    /**
     * @param response may be null when nothing was emitted
     */
    @Override
    public void onSuccess(T response) {
        hideLoading();
    }

    @Override
    public void onFailure(ApiException e) {
        onFailure(e.getCode(), e.getDisplayMsg());
    }

    public void onFailure(int code, String message) {
        hideLoading();
        showToast(message);
    }

    protected void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(BaseApp.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    protected void hideLoading() {
        Activity top = ActivityUtils.getTopActivity();
        if (top instanceof Contract.View) {
            ((Contract.View) top).showLoading(false);
        }
    }
}
