/*
 * Fetches pages of the user's channels through Api.getMyChannel and hands each result to the view.
 * onAttached asks for page 1 with a limit of 10, matching the starting page in TomorrowActivity.
 * Requests run on the io scheduler and report on the main thread. Success goes to showChannelList
 * and failure to showEmptyView, and the view uses its own page counter to decide how to apply
 * either one.
 */
package com.solmenix.keji.ui.channel;

import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.channel.bean.ChannelListBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class TomorrowPresenter extends TomorrowContract.Presenter {
    public TomorrowPresenter(TomorrowContract.View view) {
        super(view);
    }

    @Override
    public void onAttached() {
        getChannelList(10, 1);
    }

    @Override
    void getChannelList(int limit, int page) {
        // limit and page are sent as the request's parameter map under exactly these keys.
        HashMap<Object, Object> params = new HashMap<>();
        params.put("limit", limit);
        params.put("page", page);
        add(Api.getInstance().getMyChannel(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new SimpleObserver<BaseBean<ChannelListBean>>() {
                    @Override
                    public void onSuccess(BaseBean<ChannelListBean> bean) {
                        super.onSuccess(bean);
                        // The data is passed on unchanged; showChannelList reads its limit and
                        // total page count when appending a page.
                        getView().showChannelList(bean.getData());
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // Any failure goes to showEmptyView, which ends the refresh or load-more;
                        // a failed load-more page keeps the rows already shown.
                        getView().showEmptyView();
                    }
                }));
    }

}
