/*
 * Sends the home screen's requests. Each method builds a parameter map, calls Api with subscribeOn
 * io and observeOn the Android main thread, and registers the subscription through add(). Results
 * go to the view's show methods, except signIn and getUnreadMsg, which pass events to the caller's
 * observer. Weather comes in two stages: cached weather from KV is shown at once, then permission,
 * device location and a fresh fetch replace it and update the cache. onAttached loads the first
 * page of five channels.
 */
package com.solmenix.keji.ui.main;

import android.Manifest;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.solmenix.keji.base.BaseApp;
import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.ad.bean.Ad;
import com.solmenix.keji.ui.channel.bean.ChannelListBean;
import com.solmenix.keji.ui.channel.bean.PartakeResultBean;
import com.solmenix.keji.ui.main.bean.BannerBean;
import com.solmenix.keji.ui.main.bean.NoticeList;
import com.solmenix.keji.ui.main.bean.UnreadMsgBean;
import com.solmenix.keji.ui.main.bean.WeatherBean;
import com.solmenix.keji.utils.KV;
import com.solmenix.keji.utils.LocationUtil;
import com.solmenix.keji.utils.StorageKey;
import com.orhanobut.logger.Logger;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainPresenter extends MainContract.Presenter {

    MainPresenter(@NonNull MainContract.View view) {
        super(view);
    }

    /**
     * Fetches weather for a city or province name. Success caches the payload under
     * StorageKey.WEATHER and shows it; failure shows null weather.
     */
    protected void getWeather(String city) {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("location", city);
        add(Api.getInstance().getWeather(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new SimpleObserver<BaseBean<WeatherBean>>() {
                    @Override
                    public void onSuccess(BaseBean<WeatherBean> data) {
                        KV.getDefault().putObject(StorageKey.WEATHER, data.getData());
                        getView().showWeatherView(data.getData());
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        getView().showWeatherView(null);
                    }
                }));
    }

    /**
     * Shows cached weather if there is any, then asks for fine and coarse location permission.
     * Once granted, the device location drives the fetch. A denial is only logged, so the cached
     * weather, or none, stays on screen. A location error is shown to the user as a dialog
     * message.
     */
    @Override
    public void getWeather() {
        WeatherBean weather = KV.getDefault().getObject(StorageKey.WEATHER, WeatherBean.class);
        if (weather != null) {
            getView().showWeatherView(weather);
        }
        AndPermission.with(getContext())
                .runtime()
                .permission(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                .onGranted(permissions -> {
                    Logger.e("获取定位权限成功");
                    LocationUtil.getLocation(new LocationUtil.CallBack() {
                        @Override
                        public void getLocationSuccess(AMapLocation aMapLocation) {
                            // Uses the city, or the province when the city is null or empty; a fix
                            // with an empty city and province "P" queries weather for "P".
                            getWeather(TextUtils.isEmpty(aMapLocation.getCity()) ? aMapLocation.getProvince() : aMapLocation.getCity());
                        }

                        @Override
                        public void getLocationError(int errorCode, String errorInfo) {
                            getView().showDialogMessage(errorInfo);
                        }
                    });
                })
                .onDenied(permissions -> Logger.e("获取定位权限失败"))
                .start();
    }

    /**
     * The response goes to showChannelList, which uses the activity's mPage to decide between
     * append and replace. Failure calls showEmptyView.
     */
    @Override
    public void getMyChannel(int limit, int page) {

        HashMap<Object, Object> params = new HashMap<>();
        params.put("limit", limit);
        params.put("page", page);

        add(Api.getInstance().getMyChannel(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribeWith(new SimpleObserver<BaseBean<ChannelListBean>>() {
                    @Override
                    public void onSuccess(BaseBean<ChannelListBean> data) {
                        super.onSuccess(data);
                        getView().showChannelList(data.getData());
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        super.onFailure(errCode, msg);
                        getView().showEmptyView();

                    }
                }));

    }

    @Override
    public void onAttached() {
        // Loads page 1 of five channels once the view is attached.
        getMyChannel(5, 1);
    }

    @Override
    public void signIn(String id, SimpleObserver<BaseBean<PartakeResultBean>> observer) {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("channelId", id);
        add(Api.getInstance().partakeChannel(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(observer));
    }

    @Override
    public void getUnreadMsg(SimpleObserver<BaseBean<UnreadMsgBean>> observer) {
        // Logged-out users get no request, and the observer is never called, so callers get no
        // callback in that case.
        if (!BaseApp.isLogin()) return;
        add(Api.getInstance().getUnreadMsg()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(observer));
    }

    /**
     * Requests the scrolling ads with an empty parameter map. Only success is handled: the ads are
     * converted to banner entries and shown.
     */
    @Override
    public void getScrollADList() {
        HashMap<Object, Object> params = new HashMap<>();
        add(Api.getInstance().getScrollADList(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new SimpleObserver<BaseBean<List<Ad>>>() {
                    @Override
                    public void onSuccess(BaseBean<List<Ad>> data) {
                        super.onSuccess(data);
                        getView().showBanner(convert(data));
                    }
                }));
    }

    @NonNull
    private ArrayList<BannerBean> convert(BaseBean<List<Ad>> data) {
        ArrayList<BannerBean> bannerList = new ArrayList<>();
        for (Ad ad : data.getData()) {
            bannerList.add(new BannerBean(ad));
        }
        return bannerList;
    }

    @Override
    public void getNoticeList(int page, int limit) {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("limit", limit);
        add(Api.getInstance().getNoticeList(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new SimpleObserver<BaseBean<NoticeList>>() {
                    @Override
                    public void onSuccess(BaseBean<NoticeList> data) {
                        super.onSuccess(data);
                        getView().showNoticeList(data.getData());
                    }

                    // Not calling super skips the base observer's failure handling, so a failed
                    // notice request changes nothing on screen.
                    @Override
                    public void onFailure(int errCode, String msg) {
                    }
                }));
    }

    @Override
    public void getUnreadNumber() {

    }
}
