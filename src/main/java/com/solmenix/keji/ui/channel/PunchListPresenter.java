/*
 * Presenter for a channel's punch screen. It loads the channel detail and pages of its punches,
 * follows or unfollows a user, likes a punch, joins the channel, and reports an app share. Every
 * request puts its parameters in a HashMap, runs on the io scheduler and answers on the main
 * thread, and its disposable goes through add(...). Channel detail, the punch list and the share
 * dialog are handled here. For the follow, like and join calls the result goes to an observer the
 * caller passes in. getChannelById, starUser, unStarUser and love turn the loading indicator on,
 * and no method here turns it off.
 */
package com.solmenix.keji.ui.channel;

import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.callback.BaseObserver;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.ui.channel.bean.Channel;
import com.solmenix.keji.ui.channel.bean.PartakeResultBean;
import com.solmenix.keji.ui.channel.bean.PunchList;
import com.solmenix.keji.widget.CustomDialog;
import com.google.gson.JsonElement;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class PunchListPresenter extends PunchListContract.Presenter {
    PunchListPresenter(PunchListContract.View contract) {
        super(contract);
    }

    @Override
    public void getChannelById(String channelId) {
        getView().showLoading(true);
        HashMap<Object, Object> map = new HashMap<>();
        map.put("channelId", channelId);
        // subscribeOn works from any place in the chain, so the request still runs on the io
        // scheduler even though observeOn comes first, and results reach the view on the main
        // thread.
        add(Api.getInstance().geChannelById(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new SimpleObserver<BaseBean<Channel>>() {

                    @Override
                    public void onSuccess(BaseBean<Channel> channel) {
                        super.onSuccess(channel);

                        // Only getData() of the reply goes to the view. Any error is left to
                        // SimpleObserver's own handling.
                        getView().showChannelDetail(channel.getData());
                    }
                }));
    }

    /**
     * limit and page are sent as given, with no check or default. No loading indicator is shown
     * for list pages.
     */
    @Override
    public void getPunchByChannelId(String channelId, int limit, int page) {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("channelId", channelId);
        map.put("limit", limit);
        map.put("page", page);
        add(Api.getInstance().getPunchByChannelId(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new SimpleObserver<BaseBean<PunchList>>() {

                    @Override
                    public void onSuccess(BaseBean<PunchList> punchBaseBean) {
                        super.onSuccess(punchBaseBean);

                        getView().showList(punchBaseBean.getData());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        // Any failure, for the first page or a later one, sends the server message
                        // to showEmpty.
                        getView().showEmpty(msg);

                    }
                }));
    }

    /**
     * Follows a user by uid. What to do with the reply, including any loading state, is up to the
     * observer passed in.
     */
    @Override
    void starUser(Account.User user, BaseObserver<BaseBean<JsonElement>> baseObserver) {
        getView().showLoading(true);
        HashMap<Object, Object> map = new HashMap<>();
        map.put("uid", user.getId());
        add(Api.getInstance().obUser(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(baseObserver));
    }

    /**
     * Unfollows a user by uid. The same contract as starUser applies, with an untyped BaseBean
     * reply.
     */
    @Override
    void unStarUser(Account.User user, BaseObserver<BaseBean> baseObserver) {
        getView().showLoading(true);
        HashMap<Object, Object> map = new HashMap<>();
        map.put("uid", user.getId());
        add(Api.getInstance().cancelOb(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(baseObserver));
    }

    /**
     * Likes a punch, sent as punchId. The caller's observer handles the reply.
     */
    @Override
    void love(String id, BaseObserver<BaseBean> baseObserver) {
        getView().showLoading(true);
        HashMap<Object, Object> map = new HashMap<>();
        map.put("punchId", id);
        add(Api.getInstance().upPunch(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(baseObserver));
    }

    /**
     * Joins the channel by id with no loading indicator. The caller's observer receives the
     * PartakeResultBean reply.
     */
    @Override
    void iWantSignIn(Channel channel, SimpleObserver<BaseBean<PartakeResultBean>> responseBeanSimpleObserver) {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("channelId", channel.getId());
        add(Api.getInstance().partakeChannel(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(responseBeanSimpleObserver));
    }

    @Override
    public void shareApp() {
        add(Api.getInstance().shareApp().
                observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new SimpleObserver<BaseBean<JsonElement>>() {

                    @Override
                    public void onSuccess(BaseBean<JsonElement> bean) {
                        super.onSuccess(bean);
                        // The confirmation dialog needs a live context, so it depends on the view
                        // still being attached when the reply arrives.
                        new CustomDialog.Builder(getContext())
                                .setTitle(R.string.share_app_success)
                                .setDescription(R.string.share_app_desc)
                                .setSingleButton(true)
                                .show();
                    }
                }));
    }

    @Override
    public void onAttached() {
    }
}
