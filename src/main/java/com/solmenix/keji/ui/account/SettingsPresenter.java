/*
 * Handles settings actions without any network call: logout deletes the saved account from KV, and
 * cache clearing deletes the internal and external cache directories on a plain background thread.
 */
package com.solmenix.keji.ui.account;

import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.FileUtils;
import com.solmenix.keji.R;
import com.solmenix.keji.utils.KV;
import com.solmenix.keji.utils.StorageKey;

class SettingsPresenter extends SettingsContract.Presenter {

    SettingsPresenter(SettingsContract.View view) {
        super(view);
    }

    @Override
    public void onAttached() {

    }

    @Override
    public void clearCache() {
        new Thread(() -> {
            FileUtils.delete(getContext().getCacheDir());
            FileUtils.delete(getContext().getExternalCacheDir());
            // The dialog is posted to the main looper because view calls must run on the UI
            // thread, not on the worker thread that did the deletes.
            new Handler(Looper.getMainLooper()).post(() -> getView().showDialogMessage(getContext().getString(R.string.clear_cache_success)));
        }).start();
    }

    @Override
    public void logout() {
        // The account is removed before onLogoutSuccess, so the stored login is already gone when
        // the view navigates away.
        KV.getDefault().remove(StorageKey.ACCOUNT);
        getView().onLogoutSuccess();
    }
}
