/*
 * Runs channel searches by keyword for the search screen. Before each request it cancels the
 * previous search, then keeps the new disposable in mSearch. Only the most recent keyword's reply
 * reaches the view. A reply either fills the list or, on failure, shows the empty view.
 */
package com.solmenix.keji.ui.channel;

import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.channel.bean.ChannelListBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class SearchChannelPresenter extends SearchChannelContract.Presenter {
    public SearchChannelPresenter(SearchChannelContract.View view) {
        super(view);
    }

    @Override
    public void searchChannel(String keyWord) {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("keyword", keyWord);
        // Only the latest search answers: an earlier one still under way is dropped.
        cancelSearch();
        // The disposable is kept in mSearch for cancelSearch and also passed to add(...).
        add(mSearch = Api.getInstance().searchChannel(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new SimpleObserver<BaseBean<ChannelListBean>>() {

                    @Override
                    public void onSuccess(BaseBean<ChannelListBean> channelListBeanBaseBean) {

                        // Unlike onFailure, this does not call super.onSuccess first. The reply's
                        // data goes straight to the view.
                        getView().showResultList(channelListBeanBaseBean.getData());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        getView().showEmptyView();
                    }


                }));
    }

    @Override
    public void onAttached() {
        // An empty keyword is searched once on attach, so the list shows whatever the server
        // returns before anything is typed. The activity's text watcher never searches for an
        // empty string.
        searchChannel("");
    }


}
