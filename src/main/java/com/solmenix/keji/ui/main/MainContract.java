/*
 * Declares the home screen's view/presenter pair. MainActivity implements View to receive results,
 * and MainPresenter extends Presenter to send the requests. Most results return through the View's
 * show methods, but signIn and getUnreadMsg deliver theirs to the observer the caller passes in.
 */
package com.solmenix.keji.ui.main;

import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.base.Contract;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.ui.channel.bean.ChannelListBean;
import com.solmenix.keji.ui.channel.bean.PartakeResultBean;
import com.solmenix.keji.ui.main.bean.BannerBean;
import com.solmenix.keji.ui.main.bean.NoticeList;
import com.solmenix.keji.ui.main.bean.UnreadMsgBean;
import com.solmenix.keji.ui.main.bean.WeatherBean;

import java.util.List;

class MainContract implements Contract {

    interface View extends Contract.View {
        void showWeatherView(WeatherBean weather);

        void showChannelList(ChannelListBean list);

        void showEmptyView();

        void showBanner(List<BannerBean> data);

        void showNoticeList(NoticeList data);
    }

    static abstract class Presenter extends Contract.Presenter<MainContract.View> {

        public Presenter(MainContract.View view) {
            super(view);
        }

        /**
         * Requests one page of the user's channels of the given size; callers count pages from 1.
         */
        public abstract void getMyChannel(int limit, int page);

        /**
         * Joins the channel with this id and reports to the caller's observer.
         */
        public abstract void signIn(String id, SimpleObserver<BaseBean<PartakeResultBean>> observer);

        public abstract void getUnreadMsg(SimpleObserver<BaseBean<UnreadMsgBean>> observer);

        public abstract void getWeather();

        public abstract void getScrollADList();

        /**
         * The request sends the page and its limit.
         */
        public abstract void getNoticeList(int page, int limit);

        public abstract void getUnreadNumber();
    }
}
