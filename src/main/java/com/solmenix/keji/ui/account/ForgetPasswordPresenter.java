/*
 * Drives the password-reset screen. It first requests an SMS code for a phone number, then submits
 * that number, the code and a hashed new password. On success it stores the returned account
 * locally before telling the view. Both requests run on the io scheduler and deliver on the
 * Android main thread, and each subscription is handed to add() so the base presenter keeps it.
 * The view's loading indicator is switched on before each request and off in onSuccess.
 */
package com.solmenix.keji.ui.account;

import com.blankj.utilcode.util.EncryptUtils;
import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.utils.KV;
import com.solmenix.keji.utils.StorageKey;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class ForgetPasswordPresenter extends ForgetPasswordContract.Presenter {
    ForgetPasswordPresenter(ForgetPasswordContract.View view) {
        super(view);
    }

    @Override
    void sendSMS(String phoneNumber) {
        getView().showLoading(true);
        HashMap<Object, Object> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        add(Api
                .getInstance()
                .sendSms(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new SimpleObserver<BaseBean<String>>() {
                    @Override
                    public void onSuccess(BaseBean<String> value) {
                        getView().showLoading(false);
                        // The string the server returns in data is passed straight to the view as
                        // the success payload.
                        getView().sendSMSSuccess(value.getData());
                    }
                }));
    }


    @Override
    void resetPassword(String phoneNumber, String verifyCode, String newPassword) {
        getView().showLoading(true);
        HashMap<Object, Object> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        params.put("code", verifyCode);
        // The server gets the lowercase hex MD5 digest of the password's bytes in the platform
        // default charset, not the plain text; for example "abc" is sent as
        // 900150983cd24fb0d6963f7d28e17f72, the same form LoginPresenter sends.
        params.put("password", EncryptUtils.encryptMD5ToString(newPassword.getBytes()).toLowerCase());
        add(Api
                .getInstance()
                .resetPassword(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new SimpleObserver<BaseBean<Account>>() {
                    @Override
                    public void onSuccess(BaseBean<Account> value) {
                        getView().showLoading(false);
                        // The account returned by the reset is saved under StorageKey.ACCOUNT
                        // before the view is notified, so it is already stored when the view
                        // reacts.
                        KV.getDefault().putObject(StorageKey.ACCOUNT, value.getData());
                        getView().resetPasswordSuccess();
                    }
                }));
    }

    @Override
    public void onAttached() {

    }
}
