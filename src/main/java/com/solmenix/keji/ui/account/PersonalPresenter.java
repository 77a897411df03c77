/*
 * Drives the personal profile screen: it uploads a new avatar, refreshes the stored user record
 * from the server and clears unread messages. Each of these is an RxJava chain that runs on the io
 * scheduler and delivers its result on the main thread. Before any request, avatar upload and user
 * refresh both read the saved Account from KV under StorageKey.ACCOUNT, and both stop with a login
 * dialog when it or its user is missing. Every subscription is passed to add, so the base
 * presenter holds it together with the view. getUserInfo writes the fetched user back into that
 * same stored Account.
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
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class PersonalPresenter extends PersonalContract.Presenter {
    PersonalPresenter(PersonalContract.View view) {
        super(view);
    }

    @Override
    public void uploadAvatar(String filePath) {
        getView().showLoading(true);
        // The account is only checked for presence here; none of its fields go into the request,
        // which carries just the avatar string.
        Account account = KV.getDefault().getObject(StorageKey.ACCOUNT, Account.class);
        if (account == null || account.getUser() == null) {
            getView().showLoading(false);
            getView().showLoginDialog();
            return;
        }
        // The file work runs inside Observable.create so that decoding and encoding happen on the
        // io thread chosen by subscribeOn, and any failure reaches the error handler below instead
        // of throwing on the caller.
        add(Observable.<String>create(emitter -> {
            if (TextUtils.isEmpty(filePath) || !FileUtils.isFileExists(filePath)) {
                emitter.onError(new IllegalStateException("file non-existent"));
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                if (bitmap == null) {
                    emitter.onError(new IllegalStateException("decode to bitmap error"));
                    return;
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The image is re-encoded as JPEG at quality 100 whatever its original format, so
                // a PNG pick is also sent as JPEG bytes.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                byte[] bytes = baos.toByteArray();
                // Base64.DEFAULT inserts line breaks, so the avatar string sent to the server is
                // multi-line Base64 text.
                bytes = Base64.encode(bytes, Base64.DEFAULT);
                String encode = new String(bytes);
                emitter.onNext(encode);
                // The bitmap is recycled only after onNext, once its pixels have already been
                // turned into the encoded string.
                bitmap.recycle();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(avatar -> {
                    HashMap<Object, Object> params = new HashMap<>();
                    params.put("avatar", avatar);
                    // The upload is a second subscription started from inside the first subscriber
                    // and added on its own; the data string in the response is handed to
                    // showUserAvatar as returned.
                    add(Api.getInstance().uploadAvatar(params).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeWith(new SimpleObserver<BaseBean<String>>() {
                        @Override
                        public void onSuccess(BaseBean<String> bean) {
                            super.onSuccess(bean);
                            getView().showUserAvatar(bean.getData());
                        }
                    }));
                }, throwable -> {
                    // Only errors from the read-and-encode stage land here, such as a missing file
                    // or an undecodable image; errors from the upload itself go to the
                    // SimpleObserver.
                    getView().showLoading(false);
                    getView().showDialogMessage(getContext().getString(R.string.picture_unreadable));
                }));
    }

    @Override
    public void getUserInfo() {
        getView().showLoading(true);
        HashMap<Object, Object> params = new HashMap<>();
        Account account = KV.getDefault().getObject(StorageKey.ACCOUNT, Account.class);
        if (account == null || account.getUser() == null) {
            getView().showLoading(false);
            getView().showLoginDialog();
            return;
        }
        // The request is keyed only by the stored user's id.
        params.put("uid", account.getUser().getId());
        add(Api.getInstance().getFullUser(params).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribeWith(new SimpleObserver<BaseBean<Account.User>>() {
                    @Override
                    public void onSuccess(BaseBean<Account.User> bean) {
                        super.onSuccess(bean);
                        // A response with no data counts as a failure: the server message goes to
                        // the view and the stored account is left as it was.
                        if (bean.getData() == null) {
                            getView().getUserInfoError(bean.getMessage());
                        } else {
                            // The Account read before the request is updated in place and saved
                            // again, so its fields other than the user keep their old values.
                            account.setUser(bean.getData());
                            KV.getDefault().putObject(StorageKey.ACCOUNT, account);
                            getView().showUserInfo(bean.getData());
                        }
                    }
                }));
    }

    @Override
    public void onAttached() {

    }

    @Override
    public void clearUnreadMsg(SimpleObserver<BaseBean> simpleObserver) {
        // The caller supplies the observer, so the caller handles the result; this presenter only
        // schedules the call and tracks the subscription.
        add(Api.getInstance().clearUnreadMsg()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(simpleObserver));
    }
}
