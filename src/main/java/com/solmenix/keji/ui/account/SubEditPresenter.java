/*
 * Sends each text edit to the Api. Nickname, contact and signature share one edit request that is
 * told apart by a type code, while feedback and channel description use their own endpoints. Every
 * call shows loading, subscribes on io, delivers on the main thread and reports success to the
 * view.
 */
package com.solmenix.keji.ui.account;

import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.http.Api;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class SubEditPresenter extends SubEditContract.Presenter {

    SubEditPresenter(SubEditContract.View view) {
        super(view);
    }

    @Override
    void editSignature(String content) {
        // Signature uses type "4"; see edit for the shape of the request.
        edit("4", content);
    }

    @Override
    void editContact(String content) {
        edit("3", content);
    }

    @Override
    void sendFeedback(String content) {
        // Feedback reports through sendFeedbackSuccess rather than editSuccess, though the
        // activity finishes on both.
        getView().showLoading(true);
        HashMap<Object, Object> params = new HashMap<>();
        params.put("content", content);
        add(Api.getInstance().sendFeedback(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new SimpleObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        super.onSuccess(bean);
                        getView().sendFeedbackSuccess();
                    }
                }));
    }

    @Override
    void editChannelDesc(String content, Object id, Object description) {
        getView().showLoading(true);
        HashMap<Object, Object> params = new HashMap<>();
        params.put("channelId", id);
        params.put("description", description);
        add(Api.getInstance().editChannelDesc(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new SimpleObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        super.onSuccess(bean);
                        getView().editSuccess();
                    }
                }));
    }

    @Override
    void editNickname(String nickname) {
        edit("1", nickname);
    }

    /**
     * Shared by the three profile edits: the type string selects the field. For example,
     * editNickname("abc") sends type "1" with content "abc". Only success is handled here, and
     * failures are left to SimpleObserver.
     */
    void edit(String type, String content) {
        getView().showLoading(true);
        HashMap<Object, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("content", content);
        add(Api.getInstance().edit(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new SimpleObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        super.onSuccess(bean);
                        getView().editSuccess();
                    }
                }));
    }

    @Override
    public void onAttached() {

    }
}
