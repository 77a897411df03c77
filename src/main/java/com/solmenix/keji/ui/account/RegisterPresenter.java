/*
 * Runs two sign-up flows against the Api. In mobile sign-up, sendVerifyCode, verifyCode and
 * mobileRegister are called in turn, and the token from the second step feeds the third.
 * customRegister is a plain username-and-password sign-up. Each method shows the loading state,
 * builds a HashMap of request fields, subscribes on io with results on the main thread, and adds
 * the subscription to the base presenter. Both registration paths hash the password before sending
 * it, and on success they save the returned Account under StorageKey.ACCOUNT.
 */
package com.solmenix.keji.ui.account;

import com.blankj.utilcode.util.EncryptUtils;
import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.http.Api;
import com.solmenix.keji.http.ApiException;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.ui.account.bean.RegisterTokenBean;
import com.solmenix.keji.utils.KV;
import com.solmenix.keji.utils.StorageKey;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class RegisterPresenter extends RegisterContract.Presenter {
    public RegisterPresenter(RegisterContract.View view) {
        super(view);
    }

    @Override
    void sendVerifyCode(String mobile) {
        getView().showLoading(true);
        HashMap<Object, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        add(Api.getInstance().sendRegSms(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new SimpleObserver<BaseBean<String>>() {
                    @Override
                    public void onSuccess(BaseBean<String> bean) {
                        getView().showLoading(false);
                        // The server's data string is passed straight to the view as the verify
                        // code argument.
                        getView().sendVerifyCodeSuccess(bean.getData());
                    }
                }));
    }

    @Override
    void verifyCode(String mobile, String code) {
        getView().showLoading(true);
        HashMap<Object, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        add(Api.getInstance().verifyRegSms(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new SimpleObserver<BaseBean<RegisterTokenBean>>() {
                    @Override
                    public void onSuccess(BaseBean<RegisterTokenBean> bean) {
                        getView().showLoading(false);
                        // Success needs both a zero code and a non-null body. If either check
                        // fails, the server message goes to verifyCodeFailure and the view
                        // receives no token.
                        if (bean.getCode() == 0 && bean.getData() != null) {
                            getView().verifyCodeSuccess(bean.getData().getRegisterToken());
                        } else {
                            getView().verifyCodeFailure(bean.getMessage());
                        }
                    }
                }));
    }

    @Override
    void mobileRegister(String mobile, String username, String password, String registerToken, String verifyCode, String inviteCode) {
        getView().showLoading(true);
        HashMap<Object, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("username", username);
        // The plain password becomes an MD5 digest in hex and is lower-cased, so a password of any
        // length is sent as a 32-character lowercase hex string. getBytes uses the platform
        // default charset, and a null password throws NullPointerException here before any request
        // is made.
        password = EncryptUtils.encryptMD5ToString(password.getBytes()).toLowerCase();
        params.put("password", password);
        params.put("registerToken", registerToken);
        params.put("code", verifyCode);
        // The invite code is put into the map as passed, null included, since HashMap accepts null
        // values.
        params.put("invite", inviteCode);
        add(Api.getInstance().mobileRegister(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new SimpleObserver<BaseBean<Account>>() {
                    @Override
                    public void onSuccess(BaseBean<Account> bean) {
                        super.onSuccess(bean);
                        // The returned Account is saved before registerSuccess runs, so it is
                        // already stored when the view reacts.
                        KV.getDefault().putObject(StorageKey.ACCOUNT, bean.getData());
                        getView().registerSuccess();
                    }
                }));
    }

    @Override
    void customRegister(String username, String password) {
        getView().showLoading(true);
        HashMap<Object, Object> params = new HashMap<>();
        password = EncryptUtils.encryptMD5ToString(password.getBytes()).toLowerCase();
        params.put("password", password);
        params.put("username", username);
        add(Api.getInstance().customRegister(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new SimpleObserver<BaseBean<Account>>() {
                    @Override
                    public void onSuccess(BaseBean<Account> bean) {
                        super.onSuccess(bean);
                        KV.getDefault().putObject(StorageKey.ACCOUNT, bean.getData());
                        getView().registerSuccess();
                    }

                    // Only customRegister overrides onFailure: it hides the loading state and
                    // passes the ApiException's display message to registerFailure. The other
                    // calls leave failures to SimpleObserver.
                    @Override
                    public void onFailure(ApiException e) {
                        getView().showLoading(false);
                        getView().registerFailure(e.getDisplayMsg());
                    }
                }));
    }

    @Override
    public void onAttached() {

    }
}
