/*
 * Performs two login requests, one by mobile number and one by user name. Each sends a lowercase
 * MD5 hex digest of the password rather than the password itself. Responses arrive on the main
 * thread, and on success the returned account is saved in KV under StorageKey.ACCOUNT before the
 * view's onLoginSuccess runs. Subscriptions are registered through add() on the base presenter.
 */
package com.solmenix.keji.ui.account;

import com.blankj.utilcode.util.EncryptUtils;
import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.http.Api;
import com.solmenix.keji.http.ApiException;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.utils.KV;
import com.solmenix.keji.utils.StorageKey;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class LoginPresenter extends LoginContract.Presenter {

    LoginPresenter(LoginContract.View view) {
        super(view);
    }

    @Override
    public void onAttached() {

    }

    @Override
    public void login(String mobile, String password) {
        getView().showLoading(true);
        HashMap<Object, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        // The hashing matches ForgetPasswordPresenter's, so a password set by a reset is sent in
        // the same form here.
        params.put("password", EncryptUtils.encryptMD5ToString(password.getBytes()).toLowerCase());
        add(Api
                .getInstance()
                .login(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new SimpleObserver<BaseBean<Account>>() {
                    @Override
                    public void onSuccess(BaseBean<Account> value) {
                        // SimpleObserver's own onSuccess runs first, then the account is persisted
                        // and the view notified.
                        super.onSuccess(value);
                        KV.getDefault().putObject(StorageKey.ACCOUNT, value.getData());
                        getView().onLoginSuccess();
                    }
                }));
    }


    @Override
    void customLogin(String userName, String password) {
        getView().showLoading(true);
        HashMap<Object, Object> params = new HashMap<>();
        params.put("username", userName);
        params.put("password", EncryptUtils.encryptMD5ToString(password.getBytes()).toLowerCase());
        add(Api
                .getInstance()
                .customLogin(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new SimpleObserver<BaseBean<Account>>() {
                    @Override
                    public void onSuccess(BaseBean<Account> value) {
                        super.onSuccess(value);
                        KV.getDefault().putObject(StorageKey.ACCOUNT, value.getData());
                        getView().onLoginSuccess();
                    }

                    // Only customLogin overrides the failure path: it hides the loading indicator
                    // and passes the ApiException's display message to onLoginFailure, while login
                    // leaves failures to SimpleObserver's default handling.
                    @Override
                    public void onFailure(ApiException e) {
                        getView().showLoading(false);
                        getView().onLoginFailure(e.getDisplayMsg());
                    }
                }));
    }
}
