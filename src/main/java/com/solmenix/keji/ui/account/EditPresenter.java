/*
 * Loads and updates profile data for the edit screen with RxJava. Work subscribes on the io
 * scheduler and results are observed on the main thread, and every subscription is handed to add.
 * getUserInfo and uploadAvatar both need a stored account with a user, otherwise they show the
 * login dialog. An avatar upload decodes the image file, re-encodes it as JPEG, and Base64-encodes
 * it. It then posts the result in an "avatar" field and shows the URL the server returns.
 */
package com.solmenix.keji.ui.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.blankj.utilcode.util.FileUtils;
import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.utils.KV;
import com.solmenix.keji.utils.StorageKey;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 更改资料的Presenter
 */
public class EditPresenter extends EditContract.Presenter {
    EditPresenter(EditContract.View view) {
        super(view);
    }

    @Override
    public void onAttached() {

    }

    @Override
    public void uploadAvatar(String path) {
        // Loading is shown before the account check, so the early-return branch must hide it
        // again.
        getView().showLoading(true);
        // The logged-in account is stored under StorageKey.ACCOUNT, and getUserInfo writes it back under the
        // same key. Without it, loading is hidden and the login prompt is shown.
        final Account account = KV.getDefault().getObject(StorageKey.ACCOUNT, Account.class);
        if (account == null || account.getUser() == null) {
            getView().showLoading(false);
            getView().showLoginDialog();
            return;
        }

        // Runs on the io scheduler and emits at most one Base64 string; the emitter never calls
        // onComplete.
        add(Observable.create((ObservableOnSubscribe<String>) e -> {

            if (TextUtils.isEmpty(path) || !FileUtils.isFileExists(path)) {
                // Missing or unreadable files end the stream through onError before any decoding;
                // the error handler below hides the loading and tells the user.
                e.onError(new IllegalStateException("file non-existent"));
                return;
            }

            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                e.onError(new IllegalStateException("decode to bitmap error"));
                return;
            }

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The image is re-encoded at JPEG quality 100, whatever quality the file had.
            // Base64.DEFAULT wraps its output with line breaks.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byte[] bytes = byteArrayOutputStream.toByteArray();
            bytes = Base64.encode(bytes, Base64.DEFAULT);
            e.onNext(new String(bytes));
            // Recycling after onNext is possible because the string was already built from the
            // byte copy.
            bitmap.recycle();
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(s -> {

            // The upload is a nested subscription, also handed to add so it is tracked the same
            // way.
            Map<Object, Object> map = new HashMap<>();
            map.put("avatar", s);

            add(Api.getInstance().uploadAvatar(map)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(new SimpleObserver<BaseBean<String>>() {
                        @Override
                        public void onSuccess(BaseBean<String> value) {
                            super.onSuccess(value);
                            // The data returned by the server is treated as the new avatar URL.
                            EditPresenter.this.getView().showUserAvatar(value.getData());
                        }
                    }));
        }, throwable -> {
            // Only errors from the file stage land here; errors from the upload request go to
            // SimpleObserver.
            getView().showLoading(false);
            getView().showDialogMessage(getContext().getString(R.string.picture_unreadable));
        }));
    }

    @Override
    public void getUserInfo() {
        // Same precondition as uploadAvatar: no stored user means a login prompt instead of a
        // request.
        getView().showLoading(true);

        Map<Object, Object> map = new HashMap<>();

        final Account account = KV.getDefault().getObject(StorageKey.ACCOUNT, Account.class);
        if (account == null || account.getUser() == null) {
            getView().showLoading(false);
            getView().showLoginDialog();
            return;
        }

        // The full profile is requested by the stored user's id.
        map.put("uid", account.getUser().getId());
        add(Api.getInstance().getFullUser(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new SimpleObserver<BaseBean<Account.User>>() {
                    @Override
                    public void onSuccess(BaseBean<Account.User> value) {
                        super.onSuccess(value);
                        // A response without data reports the server message and leaves the stored
                        // account unchanged.
                        if (value.getData() == null) {
                            EditPresenter.this.getView().getUserInfoError(value.getMessage());
                            return;
                        }

                        // Writing back under StorageKey.ACCOUNT lets later reads of the account see the
                        // refreshed profile.
                        account.setUser(value.getData());
                        KV.getDefault().putObject(StorageKey.ACCOUNT, account);

                        EditPresenter.this.getView().showUserInfo(value.getData());
                    }
                }));
    }

    @Override
    public void clearUnreadMsg(SimpleObserver<BaseBean> simpleObserver) {
        // No account check or loading indicator here; the caller's observer receives the result
        // directly.
        add(Api.getInstance().clearUnreadMsg().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(simpleObserver)
        );
    }
}
