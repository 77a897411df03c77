/*
 * Declares the bind-phone view callbacks and the presenter that sends the two requests behind
 * them. sendSMS posts the full number to the registration SMS endpoint, and bindMobile posts the
 * number together with the entered code. Each request shows the loading state first, then hides it
 * on success before notifying the view. Both run on the io scheduler and are observed on the main
 * thread, with their subscriptions passed to add.
 */
package com.solmenix.keji.ui.account;

import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.base.Contract;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.http.Api;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 绑定手机
 */
class BindMobileContract implements Contract {
    interface View extends Contract.View {

        void sendSMSFailure(String msg);

        void sendSMSSuccess(String data);

        void bindMobileFailure(String msg);

        void bindMobileSuccess();
    }

    static class Presenter extends Contract.Presenter<BindMobileContract.View> {

        public Presenter(View view) {
            super(view);
        }

        void sendSMS(String mobile) {
            getView().showLoading(true);
            // The body is a map with a single "mobile" key, holding the country code and number
            // already joined by the activity.
            HashMap<Object, Object> params = new HashMap<>();
            params.put("mobile", mobile);
            add(Api.getInstance().sendRegSms(params)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(new SimpleObserver<BaseBean<String>>() {
                        @Override
                        public void onSuccess(BaseBean<String> baseBean) {
                            // Loading is hidden before the view callback; both run on the main
                            // thread.
                            getView().showLoading(false);
                            getView().sendSMSSuccess(baseBean.getData());
                        }
                    }));
        }

        public void bindMobile(String phoneNumber, String code) {
            getView().showLoading(true);
            HashMap<Object, Object> params = new HashMap<>();
            // The keys "mobile" and "code" make up the request body.
            params.put("mobile", phoneNumber);
            params.put("code", code);
            add(Api.getInstance().bindMobile(params)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(new SimpleObserver<BaseBean<String>>() {
                        @Override
                        public void onSuccess(BaseBean<String> baseBean) {
                            getView().showLoading(false);
                            // The toast shows the server's message and is raised before
                            // bindMobileSuccess finishes the activity.
                            showToast(baseBean.getMessage());
                            getView().bindMobileSuccess();
                        }
                    }));
        }
    }
}
