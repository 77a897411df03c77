/*
 * Sends the detail screen's two requests, the switch change and quitting a channel, each as a map
 * body through Api, with the network call on the io scheduler and results delivered on the main
 * thread. Both show the view's loading state first and register their subscription through add.
 */
package com.solmenix.keji.ui.channel;

import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.http.Api;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 频道详情界面
 */
public class ChannelDetailPresenter extends ChannelDetailContract.Presenter {


    ChannelDetailPresenter(ChannelDetailContract.View contractView) {
        super(contractView);
    }

    @Override
    void editTickSwitch(Object id, Object selected) {
        getView().showLoading(true);
        HashMap<Object, Object> map = new HashMap<>();
        map.put("channelId", id);
        map.put("switch", selected);
        // Success only runs the base observer's handling; the view is not notified, because the
        // switch already shows the new state.
        add(Api.getInstance().editTickSwitch(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new SimpleObserver<BaseBean>() {

                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        super.onSuccess(baseBean);
                    }
                }));
    }


    @Override
    public void quit(Object channelId) {
        getView().showLoading(true);
        HashMap<Object, Object> map = new HashMap<>();
        map.put("channelId", channelId);
        add(Api.getInstance().quitChannel(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new SimpleObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean s) {
                        super.onSuccess(s);
                        // Runs after the base handling, so the view can leave the screen once the
                        // server accepts.
                        getView().quitChannelSuccess();
                    }
                }));
    }

    @Override
    public void onAttached() {
    }

}
