/*
 * Issues the network calls for the sage screens and routes the results back to the view. Each
 * request method first calls showLoading(true), builds a HashMap of parameters, subscribes on the
 * io scheduler, observes on the Android main thread, and passes the resulting subscription to add.
 * The two list calls hand their SageList to showSageList, while the star calls pass the response
 * straight to the observer the caller supplied.
 */
package com.solmenix.keji.ui.sage;

import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.callback.BaseObserver;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.ui.channel.bean.SageList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class SagePresenter extends SageContract.Presenter {
    SagePresenter(SageContract.View view) {
        super(view);
    }

    @Override
    void getSageList(int limit, int page) {
        getView().showLoading(true);
        HashMap<Object, Object> params = new HashMap<>();
        // Both list requests send the same limit and page keys; only the endpoint differs.
        params.put("limit", limit);
        params.put("page", page);
        // subscribeOn moves the request onto the io scheduler wherever it sits in the chain, and
        // observeOn delivers the result on the main thread, where the view may be touched.
        add(Api.getInstance().jianxian(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new SimpleObserver<BaseBean<SageList>>() {
                    @Override
                    public void onSuccess(BaseBean<SageList> o) {
                        super.onSuccess(o);
                        // The payload goes to the view unchanged; the view decides whether to
                        // append or replace by its own page counter.
                        getView().showSageList(o.getData());
                    }
                }));
    }

    @Override
    void starUser(Account.User user, BaseObserver<BaseBean> observer) {
        getView().showLoading(true);
        HashMap<Object, Object> params = new HashMap<>();
        // The user is identified only by id, under the uid key.
        params.put("uid", user.getId());
        // The caller's observer receives the response, so the star flag is updated by the
        // fragment, not here.
        add(Api.getInstance().obUser(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(observer));
    }

    @Override
    void unStarUser(Account.User user, BaseObserver<BaseBean> observer) {
        getView().showLoading(true);
        HashMap<Object, Object> params = new HashMap<>();
        params.put("uid", user.getId());
        // Sends the same uid parameter as starUser, but to the cancelOb endpoint.
        add(Api.getInstance().cancelOb(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(observer));
    }


    @Override
    void getJianXianBangDan(int limit, int page) {
        getView().showLoading(true);
        HashMap<Object, Object> params = new HashMap<>();
        params.put("limit", limit);
        params.put("page", page);
        add(Api.getInstance().getJianXianBangDan(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new SimpleObserver<BaseBean<SageList>>() {
                    @Override
                    public void onSuccess(BaseBean<SageList> o) {
                        super.onSuccess(o);
                        // Both list endpoints feed the same view method, so each fragment calls
                        // only the loader it needs.
                        getView().showSageList(o.getData());
                    }
                }));
    }

    @Override
    public void onAttached() {

    }
}
