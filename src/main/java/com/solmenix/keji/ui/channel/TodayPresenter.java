/*
 * Loads today's hot channels and the total channel count as two separate Api requests, both
 * started from onAttached. Each request runs on the io scheduler and delivers on the Android main
 * thread, so the view methods it calls touch widgets on the UI thread. The two responses can come
 * back in either order, and TodayActivity handles both orders. Each subscription is passed to add.
 */
package com.solmenix.keji.ui.channel;

import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.channel.bean.ChannelListBean;
import com.solmenix.keji.ui.channel.bean.TotalChannelBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TodayPresenter extends TodayContract.Presenter {
    public TodayPresenter(TodayContract.View view) {
        super(view);
    }

    @Override
    public void onAttached() {
        getHotChannelList();
        getChannelNumber();
    }

    @Override
    void getHotChannelList() {
        // Only the list request asks the view to show loading; the count request does not.
        getView().showLoading(true);
        add(Api.getInstance().getChannelByHot()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new SimpleObserver<BaseBean<ChannelListBean>>(){
                    @Override
                    public void onSuccess(BaseBean<ChannelListBean> channelListBeanBaseBean) {
                        super.onSuccess(channelListBeanBaseBean);
                        getView().showChannelList(channelListBeanBaseBean.getData());
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // A failed list load goes to the view's showEmptyView.
                        getView().showEmptyView();
                    }
                }));
    }

    @Override
    void getChannelNumber() {
        // This observer has no onFailure override, so a failed count request does not call the
        // view and the last total stays in place.
        add(Api.getInstance().getChannelNumber()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new SimpleObserver<BaseBean<TotalChannelBean>>(){
                    @Override
                    public void onSuccess(BaseBean<TotalChannelBean> bean) {
                        super.onSuccess(bean);
                        getView().setChannelNumber(bean.getData());
                    }
                }));
    }
}
